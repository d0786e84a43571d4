/*
 * Shows a task read-only from the Serializable "task" extra: its content, the message it was
 * forwarded from when both parts are known, its due date and a grid of executor avatars. The
 * screen closes at once when the extra is missing.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melvenix.android.domain.Task;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.UserItemImageAdapter;
import com.melvenix.client.R;

/**
 * Read-only view of a task ("task" extra) for users who may not edit it: content, the forwarded
 * message it came from, the due date and the executors.
 */
public class DetailTaskFragment extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail_task);
        initActionBar(this);
        Task task = (Task) getIntent().getSerializableExtra("task");
        // Without a task there is nothing to show, so the activity finishes and returns before
        // touching any view.
        if (task == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.detail_task_content)).setText(task.content);
        TextView forward = (TextView) findViewById(R.id.detail_task_forward);
        // The forward line needs both the original author and the original content; if either is
        // null or empty the line is removed from the layout.
        if (TextUtils.isEmpty(task.origUserName) || TextUtils.isEmpty(task.origContent)) {
            forward.setVisibility(View.GONE);
        } else {
            // The text reads "@" + author + ":" + content, with no space after the colon.
            forward.setText("@" + task.origUserName + ":" + task.origContent);
        }
        ((TextView) findViewById(R.id.detail_task_finish_date)).setText(task.needFinishDate == null ? "" : String.valueOf(task.needFinishDate));
        GridView executors = (GridView) findViewById(R.id.detail_task_executors);
        // With no executors the grid gets no adapter and stays empty.
        if (task.executors != null) {
            executors.setAdapter(new UserItemImageAdapter(this, task.executors));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.detail_task_title);
        // INVISIBLE keeps the right button's space while hiding it, since this screen offers no
        // action there.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}

package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pinned todo conversation ("groupId", "title", "publicId"): its messages with their todo
 * state, read from the todo message cache and shown by XTMessageAdapter.
 */
public class ChatMsgTodoActivity extends SwipeBackActivity {

    private XTMessageAdapter adapter;
    private String groupId;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_msg_todo);
        initActionBar(this);
        // groupId may be missing from the intent; onResume then shows an empty list and does not
        // query the cache.
        groupId = getIntent().getStringExtra("groupId");
        String title = getIntent().getStringExtra("title");
        if (mTitleBar != null) {
            // A missing title extra becomes an empty string instead of being passed on as null.
            mTitleBar.setTopTitle(title == null ? "" : title);
            mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        ListView listView = (ListView) findViewById(R.id.lv_chat_todo);
        emptyView = (TextView) findViewById(R.id.tv_chat_todo_empty);
        adapter = new XTMessageAdapter(this, getIntent().getStringExtra("publicId"), groupId,
                getIntent().getStringExtra("userId"));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache result is copied into a new ArrayList, so the in-place reverse below changes
        // only this copy and not the list the cache returned.
        List<RecMessageItem> msgs = TextUtils.isEmpty(groupId) ? new ArrayList<RecMessageItem>()
                : new ArrayList<RecMessageItem>(Cache.loadTodoMsgFromCache(groupId, "100"));
        // Rows are shown in the reverse of the order the cache returns them.
        Collections.reverse(msgs);
        adapter.reload(msgs);
        emptyView.setVisibility(msgs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

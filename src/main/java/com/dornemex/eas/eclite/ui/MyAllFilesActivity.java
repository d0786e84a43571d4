/*
 * Hosts a file list for one group and user: onCreate builds a MyAllFilesViewHolder from the
 * EXTRA_GROUPID and EXTRA_USER_ID extras, and each later lifecycle callback is passed on to that
 * holder. The title comes from EXTRA_USER_NAME. Returning from a file opened with REQUESTCODE_FILE
 * reloads the list, while a successful REQ_CODE_UPLOAD result is handed back to this activity's
 * caller and the screen closes.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.MyAllFilesViewHolder;
import com.melvenix.lib.R;

public class MyAllFilesActivity extends SwipeBackActivity {

    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_USER_NAME = "extra_user_name";
    public static final String EXTRA_GROUPID = "extra_groupid";
    public static final int REQ_CODE_UPLOAD = 100;
    public static final int REQUESTCODE_FILE = 99;

    private MyAllFilesViewHolder mFileListView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTextColor(R.color.primary_fc1);
        mTitleBar.setRightBtnTextColor(com.melvenix.client.R.color.accent_fc5);

        // The launching intent must carry an extras bundle, because getExtras() returns null when
        // there is none and this line would then throw.
        mTitleBar.setTopTitle(getIntent().getExtras().getString(EXTRA_USER_NAME));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.melvenix.client.R.layout.xtfile_detail_chat);
        initActionBar(this);
        // The holder exists only after this line runs, and the pause, resume, result and destroy
        // callbacks all dereference it.
        mFileListView = new MyAllFilesViewHolder(this, getIntent().getExtras().getString(EXTRA_GROUPID), getIntent().getExtras().getString(EXTRA_USER_ID));
        mFileListView.onCreateView();

    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
        mFileListView.onPauseView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
        mFileListView.onResumeView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //在所有文件列表页点击文件跳转结束后再刷新
        if (requestCode == REQUESTCODE_FILE) {
            // The list is reloaded for this request code whatever the result code is, including a
            // cancelled return.
            mFileListView.refreshListView();
        } else if (requestCode == REQ_CODE_UPLOAD && resultCode == Activity.RESULT_OK) {
            // The upload result is forwarded unchanged, data intent included, so the caller
            // receives the same RESULT_OK and payload.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mFileListView.onDestroyView();
        super.onDestroy();
    }
}

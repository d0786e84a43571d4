/*
 * Shows a group's shared files, delegating the list, uploads and navigation to ChatFileViewHolder.
 * The group id, tab position and admin flag come from the launching intent. Lifecycle calls are
 * forwarded to the holder. Results from child screens decide whether the list is refreshed,
 * reloaded, or the screen closes and passes an upload result back to its caller.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ChatFileViewHolder;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 会话－群组文件
 *
 */
public class ChatFilesActivity extends SwipeBackActivity {
    private ChatFileViewHolder mFileListView;
    public static final String EXTRA_GROUPID = "extra_groupid";
    public static final String EXTRA_GROUP_ISADMIN = "extra_group_isadmin";
    /**
     * These request codes are shared with the child screens; ChatDirectoryDetailActivity checks
     * REQ_ACT_MOVE and uses the same values for the file and upload codes.
     */
    public static final int REQUESTCODE_FILE = 99;
    public static final int REQ_CODE_UPLOAD = 100;
    public static final int REQ_ACT_MOVE = 101;//移动到
    public static final int REQ_ACT_REFRESH = 102;//刷新当前页
    public static final int REQ_ACT_OPEN_DIRECTORY = 103;//进入文件夹

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTopTextColor(R.color.primary_fc1);
        this.mTitleBar.setRightBtnTextColor(com.melvenix.client.R.color.accent_fc5);
        this.mTitleBar.setTopTitle(AndroidUtils.s(com.melvenix.client.R.string.group_file));
        this.mTitleBar.setRightBtnText(AndroidUtils.s(com.melvenix.client.R.string.ext_181));
        this.mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackUtil.traceEvent(null,"groupfile_upload_mini");
               mFileListView.gotoUploadFileActivity();
            }
        });
        this.mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.fag_xtfile_chat);
        initActionBar(this);
        // tab_position defaults to 0 and the admin flag to false when they are missing from the
        // intent.
        mFileListView = new ChatFileViewHolder(this,
                getIntent().getExtras().getString(EXTRA_GROUPID),
                getIntent().getIntExtra("tab_position", 0),
                getIntent().getExtras().getBoolean(EXTRA_GROUP_ISADMIN));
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
        // Returning from a file view refreshes the list whatever the result code.
        if(requestCode == REQUESTCODE_FILE){
            mFileListView.refreshListView();
        }else if(requestCode == REQ_CODE_UPLOAD){
            // A successful upload is forwarded with its data, and this screen closes.
            if(resultCode == RESULT_OK){
                setResult(resultCode,data);
                finish();
            }
        }else if(requestCode == REQ_ACT_MOVE || requestCode == REQ_ACT_OPEN_DIRECTORY){
            if(resultCode == RESULT_OK){
                mFileListView.reloadData();
            }
        }else if(requestCode == REQ_ACT_REFRESH){
            if(resultCode == RESULT_OK){
                mFileListView.reloadData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        mFileListView.onDestroyView();
        super.onDestroy();
    }

}

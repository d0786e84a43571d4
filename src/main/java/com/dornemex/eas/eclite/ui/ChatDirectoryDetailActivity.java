/*
 * Shows the contents of one folder in a group's files, delegating the list and upload flow to
 * ChatDirectoryDetailViewHolder. The start() method launches it for a result, with the folder id,
 * name, group id and admin flag in a Bundle. The activity forwards its lifecycle to the holder. It
 * also turns child results into its own: a successful upload closes the screen with the upload's
 * data, and a completed move returns RESULT_OK.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ChatDirectoryDetailViewHolder;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 会话－群组文件夹
 *
 */
public class ChatDirectoryDetailActivity extends SwipeBackActivity {
    private ChatDirectoryDetailViewHolder mFileListView;
    public static final String EXTRA_GROUPID = "extra_groupid";
    public static final String KEY_FILEID="KEY_FILEID";
    public static final String KEY_FILENAME="KEY_FILENAME";
    public static final String KEY_GROUPID="KEY_GROUPID";
    public static final String KEY_IS_ADMIN="KEY_IS_ADMIN";
    /**
     * These two codes have the same values as the matching codes in ChatFilesActivity.
     */
    public static final int REQ_CODE_UPLOAD = 100;
    public static final int REQUESTCODE_FILE = 99;
    /**
     * Set when a file was moved. Leaving the screen then returns RESULT_OK to the caller.
     */
    private boolean hasMovedFile = false;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTopTextColor(R.color.primary_fc1);
        this.mTitleBar.setRightBtnTextColor(com.melvenix.client.R.color.accent_fc5);
        // The folder name passed in KEY_FILENAME becomes the title, and getExtras() assumes extras
        // were supplied.
        this.mTitleBar.setTopTitle(getIntent().getExtras().getString(KEY_FILENAME));
        this.mTitleBar.setRightBtnText(AndroidUtils.s(com.melvenix.client.R.string.ext_181));
        this.mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The upload tap is tracked before the holder starts the upload screen.
                TrackUtil.traceEvent(null,"groupfile_folder_upload");
                mFileListView.gotoUploadFileActivity();
            }
        });
        this.mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The move result is also set when the move completes, so any way of leaving reports it.
                if(hasMovedFile) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.xtfile_detail_chat);
        initActionBar(this);
        // KEY_IS_ADMIN defaults to false when absent, and the other extras are passed through as
        // they are, null included.
        mFileListView = new ChatDirectoryDetailViewHolder(this,
                getIntent().getExtras().getString(KEY_FILEID),
                getIntent().getExtras().getString(KEY_FILENAME),
                getIntent().getExtras().getString(KEY_GROUPID),
                getIntent().getExtras().getBoolean(KEY_IS_ADMIN,false));
        mFileListView.onCreateView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The application-wide paused and resumed calls are made before the holder's own lifecycle
        // hooks.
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

        // Returning from a file view only refreshes the current list.
        if(requestCode == REQUESTCODE_FILE){
            mFileListView.refreshListView();
        }else if(requestCode == REQ_CODE_UPLOAD){
            // A successful upload is passed straight up with its data, and this folder screen
            // closes.
            if(resultCode == RESULT_OK){
                setResult(resultCode,data);
                finish();
            }
        }else if(requestCode == REQUESTCODE_FILE){
            mFileListView.refreshListView();
        }else if(requestCode == REQ_CODE_UPLOAD){
            if(resultCode == RESULT_OK){
                setResult(resultCode,data);
                finish();
            }
        }else if(requestCode == ChatFilesActivity.REQ_ACT_MOVE){
            if(resultCode == RESULT_OK){
                hasMovedFile = true;
                setResult(RESULT_OK);
                mFileListView.reloadData();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The holder is torn down before super.onDestroy().
        mFileListView.onDestroyView();
        super.onDestroy();
    }

    /**
     * The caller's requestCode is how it later recognises this screen's RESULT_OK, for example
     * after an upload or move.
     */
    public static void start(Activity activity, String fileId, boolean isAdmin, String fileName, String mGroupId, int requestCode){
        Bundle bundle = new Bundle();
        bundle.putString(ChatDirectoryDetailActivity.KEY_FILEID, fileId);
        bundle.putString(ChatDirectoryDetailActivity.KEY_FILENAME, fileName);
        bundle.putString(ChatDirectoryDetailActivity.KEY_GROUPID, mGroupId);
        bundle.putBoolean(ChatDirectoryDetailActivity.KEY_IS_ADMIN, isAdmin);
        ActivityIntentTools.gotoActivityForResultWithBundle(
                activity,
                ChatDirectoryDetailActivity.class,
                bundle,
                requestCode
        );
    }
}

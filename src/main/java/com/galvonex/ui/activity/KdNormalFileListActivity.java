/*
 * Shows a folder's files for selection, set up from the starter's extras (title, folder id,
 * request type, the current file list and the selection count) and handled by
 * KdNormalFileViewHolder. Close returns RESULT_CANCELED. Send and back go through the holder's
 * shareAllSelectFile. A successful share result from a child screen is relayed to the caller.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.ui.viewHolder.KdNormalFileViewHolder;

import java.io.Serializable;
import java.util.List;

public class KdNormalFileListActivity extends SwipeBackActivity {

    public static final int REQ_SHARE_FILE_INFO = 20;
    private KdNormalFileViewHolder mView;

    /**
     * Shortcut with selectFileMode true and the second flag false, passing every other argument
     * through unchanged.
     */
    public static void startForResult(Activity mActivity, int requestCode, String titleName, String folderId, int requestType, List<KdFileInfo> fileInfoList, int selectSize) {
        startForResult(mActivity, requestCode, true, false, titleName, folderId, requestType, fileInfoList, selectSize);
    }

    public static void startForResult(Activity mActivity, int requestCode, boolean selectFileMode, boolean wpsShare, String titleName, String folderId, int requestType, List<KdFileInfo> fileList, int selectSize) {
        Intent intent = new Intent();
        intent.setClass(mActivity, KdNormalFileListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("wpsShare", wpsShare);
        intent.putExtra("folderId", folderId);
        intent.putExtra("requestType", requestType);
        intent.putExtra("selectSize", selectSize);
        // Cast so the list fits putExtra. The list must implement Serializable, as ArrayList does,
        // or the cast throws ClassCastException; a null list passes the cast.
        intent.putExtra("fileList", (Serializable) fileList);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_filelist);
        initActionBar(this);
        mView = new KdNormalFileViewHolder(this);
        mView.onCreateView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.primary_light_fc6, false, true);
        mTitleBar.setTopTextColor(com.melvenix.lib.R.color.primary_fc1);
        mTitleBar.setRightBtnTextColor(R.color.accent_fc5);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        String titleName = getIntent().getStringExtra("titleName");
        // A titleName that StringUtils.isBlank reports as blank falls back to the myfile_yunpan
        // string.
        if (StringUtils.isBlank(titleName)) {
            mTitleBar.setTopTitle(R.string.myfile_yunpan);
        } else {
            mTitleBar.setTopTitle(titleName);
        }
        mTitleBar.setRightBtnText(R.string.file_send);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Close cancels at once without calling the holder, so nothing selected is
                // returned to the caller.
                setResult(RESULT_CANCELED);
                KdNormalFileListActivity.this.finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send passes -1 and back passes 1; the holder receives these values as they are.
                mView.shareAllSelectFile(-1);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    @Override
    public void onBackPressed() {
        // The holder gets first chance at back. If handleBackPress returns true it has consumed
        // the press; otherwise shareAllSelectFile(1) runs. super is never called, so closing is
        // left to the holder.
        if (!mView.handleBackPress()) {
            mView.shareAllSelectFile(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mView.onDestroyView();
    }

    /**
     * 接受返回值.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to super. An OK result for REQ_SHARE_FILE_INFO is relayed with its
        // data to the caller, and the screen finishes.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQ_SHARE_FILE_INFO) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}

/*
 * Shows a file preview screen and hands the view and download work to a FilePreviewHolder. The
 * holder is created and set up in onCreate and released in onDestroy. The public constants are
 * extra keys for other classes to use. Back presses go to the holder first so a running download
 * can be stopped. Pause and resume report foreground state to EContactApplication.
 */
package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.message.ForwardDocRequestUtil;
import com.dornemex.eas.eclite.ui.viewHolder.FilePreviewHolder;

public class FilePreviewActivity extends SwipeBackActivity {

    /**
     * 关键字
     */
    public static final String EXTRA_FILE_IS_ENCRYPTED = "Extra_File_Is_Encrypted";

    public static final String PREVIEW_FILE = "previewfile";
    public static final String START_DOWNLOAD = "startDownload";
    public static final String FROM_JS = "fromjs";// 从中尚js来的值
    public static final String FROM_MSGVALUE = "fromwheremsgvalue";
    public static final String FROM_WHERE_KEY = "fromwherekey";
    public static final String FROM_FILE_DETAIL = "filefromdetail";

    private FilePreviewHolder mPreviewHolder;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Title background is always set; the flag below only changes text colour, right button
        // colour and the close icon.
        mTitleBar.setTitleBgColorAndStyle(R.color.primary_light_fc6,false,true);
        if (TeamPrefs.isKdYunPanEnable()) {
            mTitleBar.setTopTextColor(R.color.primary_fc1);
            mTitleBar.setRightBtnTextColor(com.melvenix.client.R.color.accent_fc5);
            mTitleBar.setLeftBtnIcon(com.melvenix.client.R.drawable.selector_nav_btn_close);
        }
        mTitleBar.setTopTitle(com.melvenix.client.R.string.file_preview_text);
        mTitleBar.setRightBtnText(com.melvenix.client.R.string.more);
        // INVISIBLE hides the "more" button but keeps its space in the title bar, unlike GONE.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.melvenix.client.R.anim.in_from_left, com.melvenix.client.R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.fag_xtfile_viewer);
        initActionBar(this);

        // The holder is given this activity after setContentView and initActionBar; its
        // onCreateView here pairs with onDestroyView in onDestroy.
        mPreviewHolder = new FilePreviewHolder(this);
        mPreviewHolder.onCreateView();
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
        // When stopDownload returns true this press is consumed and the activity stays open.
        if (!mPreviewHolder.stopDownload()) {//返回时 如果在下载, 则会取消下载
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPreviewHolder.onDestroyView();
        // Runs on every destroy, including one caused by a configuration change, so forwarding
        // state held by ForwardDocRequestUtil does not outlive the screen.
        ForwardDocRequestUtil.get().clean();
    }
}

/*
 * Picks personal or company files and returns them to the caller. The static starters build the
 * launching Intent, and the activity hands all screen work to KdFileMainViewHolder. Every starter
 * sets the two mode booleans. Only the group-aware overload also passes groupId, the source
 * directory id and name, and the chat-jump flag, so other launches leave those extras absent.
 * Child-screen results are forwarded to the view holder, and pause and resume are reported to
 * EContactApplication.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

/**
 * 选择个人或企业文件，文件选择器
 */

public class KdFileMainActivity extends SwipeBackActivity {
    /**
     * Request codes for file-list flows. REQ_SHARE_FILE_INFO is 20 here, the same value used in
     * KdMyFileListActivity and KdNormalFileListActivity.
     */
    public static final int REQ_SHARE_FILE_INFO = 20;
    public static final int REQ_MYFILE_LIST_INFO = 21;
    public static final int REQ_KDFILE_LIST_INFO = 22;
    public static final int MAX_SELECT_SIZE = 10;
    private ITopView mView;

    /**
     * 启动文件中转方法;
     */
    public static void startForResult(Activity mActivity, int requestCode) {
        // Shortcut for plain picking: selectFileMode is true, the second flag is false, and no
        // group or directory extras are sent.
        startForResult(mActivity, true, false, requestCode);
    }

    /**
     * 启动文件中转方法;
     */
    public static void startForResult(Activity mActivity, String groupId, String from_dir_id, String from_dir_name,
                                      boolean isJump2ChatAct, int requestCode) {
        // Uses the same true/false mode pair as the shortcut above, and adds the group and
        // source-directory extras.
        startForResult(mActivity, groupId, true, false, from_dir_id, from_dir_name, isJump2ChatAct, requestCode);
    }

    /**
     * 启动文件中转方法;
     */
    private static void startForResult(Activity mActivity, String groupid, boolean selectFileMode, boolean wpsShare, String from_dir_id,
                                       String from_dir_name, boolean isJump2ChatAct, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mActivity, KdFileMainActivity.class);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("wpsShare", wpsShare);
        intent.putExtra("from_dir_id", from_dir_id);
        // The key is "groupId" with a capital I, even though the parameter is groupid; receivers
        // must read it under this key.
        intent.putExtra("groupId", groupid);
        intent.putExtra("from_dir_name", from_dir_name);
        intent.putExtra("is_jump_2_chatact", isJump2ChatAct);
        // The result comes back to the given activity's onActivityResult under requestCode.
        mActivity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity mActivity, boolean selectFileMode, boolean wpsShare, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mActivity, KdFileMainActivity.class);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("wpsShare", wpsShare);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * The context comes from fragment.getActivity(), so the fragment must be attached. A null
     * activity makes setClass throw NullPointerException. The result is delivered to the fragment.
     */
    public static void startForResult(Fragment fragment, boolean selectFileMode, boolean wpsShare, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), KdFileMainActivity.class);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("wpsShare", wpsShare);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Started without a request code, so any result this screen sets is not delivered to the
     * launcher.
     */
    public static void start(Activity activity, boolean selectFileMode, boolean wpsShare) {
        Intent intent = new Intent();
        intent.setClass(activity, KdFileMainActivity.class);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("wpsShare", wpsShare);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_filelist);
        initActionBar(this);
        // Created after the layout is set. The holder then receives the later lifecycle calls:
        // onDestroyView and every onActivityResult.
        mView = new KdFileMainViewHolder(this);
        mView.onCreateView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.primary_light_fc6, false, true);
        mTitleBar.setTopTextColor(com.melvenix.lib.R.color.primary_fc1);
        mTitleBar.setRightBtnTextColor(R.color.accent_fc5);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        mTitleBar.setTopTitle(R.string.myfile_yunpan);
        mTitleBar.setRightBtnText(R.string.file_send);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with activityResumed below, so each pause and resume of this screen is reported
        // to the application object.
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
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
        // Every result, whatever its request or result code, goes to the holder, and super is not
        // called.
        mView.onActivityResult(requestCode, resultCode, data);
    }
}

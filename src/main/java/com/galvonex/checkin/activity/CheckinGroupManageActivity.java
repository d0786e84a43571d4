/*
 * Hosts the sign-in group management screen and hands the layout and all list behaviour to
 * SignGroupManageViewHolder, which is built and started in onCreate. The activity rebuilds itself
 * with recreate() when a new intent arrives or when request 100 comes back OK. Before it is
 * destroyed, it closes the holder's advance-setup popup.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.checkin.viewholder.SignGroupManageViewHolder;

/**
 * 签到组管理：列表、新增、编辑、删除签到组（界面逻辑在 SignGroupManageViewHolder）
 */
public class CheckinGroupManageActivity extends SwipeBackActivity {

    private static final String EXTRA_SHOW_SETUP_TIP = "showSetupTip";

    private SignGroupManageViewHolder mViewHolder;

    /**
     * @param showSetupTip true 时进入后弹出高级设置引导
     */
    public static void start(Activity activity, boolean showSetupTip) {
        Intent intent = new Intent(activity, CheckinGroupManageActivity.class);
        // CLEAR_TOP with SINGLE_TOP means that if an instance is already on the stack, the
        // activities above it are closed and that instance gets onNewIntent instead of a new copy
        // being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_SHOW_SETUP_TIP, showSetupTip);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_manage);
        initActionBar(this);
        mViewHolder = new SignGroupManageViewHolder(this);
        mViewHolder.onCreateView();
        if (getIntent().getBooleanExtra(EXTRA_SHOW_SETUP_TIP, false)) {
            // Posting to the title bar runs the popup from the message queue after onCreate has
            // returned, not in the middle of setup.
            mTitleBar.post(new Runnable() {
                @Override
                public void run() {
                    mViewHolder.showAdvanceSetupPopup();
                }
            });
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_group_manage_title);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 编辑/新增保存后回到这里：重新加载列表
        super.onNewIntent(intent);
        // setIntent comes before recreate so that the rebuilt activity reads the extras of the new
        // intent, including showSetupTip.
        setIntent(intent);
        recreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK reloads the screen; all other results are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // mViewHolder is assigned in onCreate, so this line depends on onCreate having run.
        mViewHolder.dismissAdvanceSetupPopup();
        super.onDestroy();
    }
}

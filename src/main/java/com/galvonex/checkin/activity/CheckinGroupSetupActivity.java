/*
 * Thin host for the group advanced-settings screen. onCreate sets the layout, sets up the action
 * bar and hands the screen to SignGroupSetupViewHolder. initTitleBar sets the title and shows a
 * right-hand button labelled with the save text.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.checkin.viewholder.SignGroupSetupViewHolder;

/**
 * 签到组高级设置：迟到/早退/提前签到时间与弹性上下班（界面逻辑在 SignGroupSetupViewHolder）
 */
public class CheckinGroupSetupActivity extends SwipeBackActivity {

    private SignGroupSetupViewHolder mViewHolder;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CheckinGroupSetupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_setup);
        initActionBar(this);
        mViewHolder = new SignGroupSetupViewHolder(this);
        mViewHolder.onCreateView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_group_setup_title);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.checkin_group_setup_save);
    }
}

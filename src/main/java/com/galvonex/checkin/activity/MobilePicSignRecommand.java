/*
 * Shows the static picture-sign recommendation layout under a titled bar whose right button is
 * hidden. There is no click handling or data loading.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

public class MobilePicSignRecommand extends SwipeBackActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_picsign_recommand);
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_pic_sign_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}

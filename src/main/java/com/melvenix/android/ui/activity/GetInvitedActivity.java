/*
 * Shows the act_get_invited layout in a swipe-back screen whose title bar, after the base setup in
 * super.initTitleBar, gets the get_invited_title text and an invisible right button.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

public class GetInvitedActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_get_invited);
		initActionBar(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.get_invited_title);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

}

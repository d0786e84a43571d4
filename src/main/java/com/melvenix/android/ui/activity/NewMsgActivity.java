/*
 * Hosts NewMsgFragment in a swipe-back screen. initDatas reads the show type, public id, group
 * name, current group and network id from the launching intent, then resetTitleBar sets the title
 * and right button by show type. onCreate then builds the fragment from the same values.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;

public class NewMsgActivity extends SwipeBackActivity {

	/**
	 * Read from the ShowType extra, which defaults to 1; stays 0 if the intent was null.
	 */
	private int showType;
	private String publicId;
	/**
	 * getStringExtra returns null when the extra is missing, so this can become null despite its
	 * empty-string start.
	 */
	public String networkId = "";
	private String groupName;
	private Group currentGroup;
	private NewMsgFragment newMsgFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_group_timeline);
		initActionBar(this);
		
		// resetTitleBar writes to mTitleBar, so initDatas is called only after initActionBar.
		initDatas(getIntent());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		newMsgFragment = NewMsgFragment.newInstance(showType);
		newMsgFragment.setPublicId(publicId);
		newMsgFragment.setCurrentGroup(currentGroup);
		ft.replace(R.id.group_timeline, newMsgFragment);
		ft.commitAllowingStateLoss();
	}

	private void resetTitleBar(int showType) {
		switch (showType) {
		// Type 1 picks one of two public-account titles by a check on Me, and adds a subscribe
		// button that opens PublicSubscriptionActivity.
		case 1:
			if (Me.isKingdeeCompany())
				mTitleBar.setTopTitle(R.string.title_public_account_kingdee);
			else
				mTitleBar.setTopTitle(R.string.title_public_account);
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnText(getString(R.string.subscribe));
			mTitleBar.setTopRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityIntentTools.gotoActivityNotFinish(NewMsgActivity.this,
							PublicSubscriptionActivity.class);
					TrackUtil.traceEvent("session_pubacc_open");
				}
			});
			break;
		case 2:
			mTitleBar.setTopTitle(R.string.title_mutil_sessions);
			break;
		// Type 3 shows the group name and a speak button that opens a chat for publicId; type 5
		// sets only the title, type 2 a fixed title, and any other value changes nothing here.
		case 3:
			mTitleBar.setTopTitle(groupName);
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnText(getString(R.string.speak));
			mTitleBar.setTopRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityIntentTools.gotoChatActivityByPublicManager(NewMsgActivity.this, publicId);
				}
			});
			break;
		case 5:
			mTitleBar.setTopTitle(groupName);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.title_public_account);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	/**
	 * 初始化一些数据
	 */
	public void initDatas(Intent it) {
		// With a null intent the activity finishes, but onCreate still builds the fragment with
		// the fields at their defaults: showType 0 and nulls.
		if (it == null) {
			finish();
		} else {
			showType = it.getIntExtra("ShowType", 1);
			publicId = it.getStringExtra("PublicId");
			groupName = it.getStringExtra("GroupName");
			currentGroup = (Group) it.getSerializableExtra("CurrentGroup");
			networkId = it.getStringExtra("networkId");
			resetTitleBar(showType);
		}
	}
}

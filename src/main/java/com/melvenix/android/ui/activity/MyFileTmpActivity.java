/*
 * Offers two ways to reach files. One opens a light app in a web view and closes this screen a
 * second later. The other closes this screen at once and opens MyFileActivity in its place.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

public class MyFileTmpActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TextView mQYYPTv;
	private TextView mFileTv;
	/**
	 * Created on the thread that constructs the activity, the main thread, so delayed runnables
	 * run there.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_myfile_tmp);
		initActionBar(this);
		mQYYPTv = (TextView) this.findViewById(R.id.tv_use_qy_yp);
		mFileTv = (TextView) this.findViewById(R.id.tv_use_myfile);
		mQYYPTv.setOnClickListener(this);
		mFileTv.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleBgColorAndStyle(R.color.file_common, false, true);
		mTitleBar.setSystemStatusBg(this);
		mTitleBar.setTopTitle(R.string.myfile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_use_qy_yp:
			// The menu carries the display name and app id that LightAppJump uses to open the web
			// view.
			XtMenu menu = new XtMenu();
			menu.setName(getResources().getString(R.string.myfile_yunpan));
			menu.setAppid("101091498");
			LightAppJump.gotoNewsWebViewActivity(this, menu);
			// This screen stays for 1000 ms after the web view is launched, then finishes.
			delayFinish();
			break;
		case R.id.tv_use_myfile:
			// finish() only marks the activity to close; the lines below still run and start
			// MyFileActivity.
			finish();
			Intent intentFile = new Intent(MyFileTmpActivity.this, MyFileActivity.class);
			intentFile.putExtra("titleName", getResources().getString(R.string.myfile));
			intentFile.putExtra("fromApplication", true);
			startActivity(intentFile);
			TrackUtil.traceEvent("app_myfile");
			break;
		default:
			break;
		}
	}
	
	private void delayFinish() {
		// After 1000 ms the runnable calls finish() on the main looper.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}
}

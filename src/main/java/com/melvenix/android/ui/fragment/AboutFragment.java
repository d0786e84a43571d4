/*
 * An About screen that shows the app version and links to the user and privacy agreements, a
 * function wizard and a version check. The layout is inflated and bound in onCreate, and the
 * version text is refreshed on every resume. Two tap counters open hidden screens: the logo uses a
 * DeviceTool helper, and the version label uses its own timing in gotoFindBugs.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.lib.common.UrlConst;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.Version;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.ui.push.FindBugsActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.utils.UpdateVersionUtil;

import java.io.File;

public class AboutFragment extends SwipeBackActivity {

	public static final String EXTRA_IS_FROM_ABOUNT = "extra_from_about";

	View ll_agreement_text;

	View layout_about_welcome;

	View layout_check;

	AlertDialog alertDialog;
	Version version = null;

	String lastestVersion = "";

	String lastestVersionDesc = "";

	String lastestVersionNO = "";

	String fileUrl = "";

	TextView melvenix_agreement_text;

	Version cureVersion;

	File installFile;

	Boolean bNews = false;

	ProgressDialog mProgressDialog;

	ImageView mLogoIv;
	
	/**
	 * Static, so the tap countdown is shared by every instance of this screen and survives
	 * recreation. It goes back to 5 after a slow tap or after an unlock.
	 */
	private static int COUNT = 5;
	/**
	 * Longest gap, in milliseconds, between two version taps for them to count as one run.
	 */
	private static int CLICKDURINGTIME = 1000;
	/**
	 * Time of the current version tap; tempTime keeps the previous one so the gap can be measured.
	 */
	private long clickTime = 0L;
	private long tempTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initActionBar(this);
		initFindViews();
		initViewsEvent();
	}

	@Override
	protected void onResume() {

		// Runs before super.onResume, so the version label and the new-level flag are read again
		// each time the screen comes back to the front.
		initViewsValue();

		super.onResume();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleBgColorAndStyle(R.color.head_title_color, false, true);
		mTitleBar.setTopTitle(R.string.ext_319);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setSystemStatusBg(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initViewsValue() {

		bNews = AppPrefs.getHas_new_level();

		// Puts the installed version name into the ext_321 format string.
		tv_yzjversion.setText(String.format(getString(R.string.ext_321), AndroidUtils.getVersionName()));

	}

	TextView tv_yzjversion;

	public void initFindViews() {

		layout_check = findViewById(R.id.layoutCheck);

		layout_about_welcome = findViewById(R.id.layout_about_welcome);

		tv_yzjversion = (TextView) findViewById(R.id.tv_yzjversion);
		ll_agreement_text = findViewById(R.id.ll_agreement_text);

		melvenix_agreement_text = (TextView)findViewById(R.id.melvenix_agreement_text);

		// Wraps the agreement title in <u> tags so Html.fromHtml shows it underlined.
		melvenix_agreement_text.setText(Html.fromHtml("<u>" + getString(R.string.ext_318) + "</u>"));

		mLogoIv = (ImageView) findViewById(R.id.logo_iv);

		melvenix_agreement_text.setVisibility(View.GONE);
	}

	public void initViewsEvent() {

		layout_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new checker bound to this activity is made on each tap, so no state is kept
				// between checks.
				UpdateVersionUtil util = new UpdateVersionUtil(AboutFragment.this);
				util.checkNewVersion();

				TrackUtil.traceEvent("settings_about_checknewversion");
			}
		});

		// Five quick taps on the logo open the hidden settings (FindBugsActivity), as five on the version open ColorEggsActivity.
		mLogoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DeviceTool.isOnViewClickCount(v, 5, 1000)) {
					ActivityIntentTools.gotoActivityNotFinish(AboutFragment.this, FindBugsActivity.class);
				}
			}
		});

		tv_yzjversion.setOnClickListener(new View.OnClickListener() {// 连续点击版本号打开调试界面
			@Override
			public void onClick(View v) {
				gotoFindBugs();
			}
		});

		melvenix_agreement_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtils.gotoNewsWebActivity(AboutFragment.this,
						"http://agreement.example/public/cloudhome/client-agreement.html", getString(R.string.ext_320));
			}
		});
		
		layout_about_welcome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				// Tells the wizard to hide its operator button when it is opened from this screen.
				extras.putBoolean("Hide_Operator_Btn", true);
				ActivityIntentTools.gotoActivityNotFinishWithBundle(AboutFragment.this, FunctionWizardActivity.class, extras);
			}
		});
		
		ll_agreement_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				ActivityUtils.gotoNewsWebActivityMenu(AboutFragment.this, UrlConst.getUrl("/appweb/doc/zlz_UseAgreement.html"), AndroidUtils.s(R.string.ext_320), false);
			}
		});

		findViewById(R.id.ll_privacy_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.gotoNewsWebActivityMenu(AboutFragment.this, UrlConst.getUrl("/appweb/doc/zlz_PrivacyAgreement.html"), "用户隐私协议", false);
			}
		});
		
	}
	
	/**
	 * Trace from a fresh state: tap 1 comes long after tempTime 0, so COUNT resets to 5. Taps 2 to
	 * 5, each within 1000 ms of the last, bring it to 4, 3, 2, 1 and toast the value left. At 1
	 * the counters reset and ColorEggsActivity opens. Any slower tap starts the run again as tap
	 * 1.
	 */
	private void gotoFindBugs() {
		clickTime = System.currentTimeMillis();
							
		if(clickTime - tempTime <= CLICKDURINGTIME){
			COUNT--;
			ToastUtils.showMessage(this, getString(R.string.contact_develop_setting_count_down, COUNT));
		}
		else
		{
			COUNT = 5;
		}
		
		// Is updated on every tap, fast or slow, so each gap is measured from the tap just before
		// it.
		tempTime = clickTime;
		
		if(COUNT == 1)
		{
			COUNT = 5;
			clickTime = 0L;
			tempTime = 0L;
			// The flag is saved before the launch, so it is already set when ColorEggsActivity
			// starts.
			TeamPrefs.setIsOpenColorEggsActivity(true);
			ActivityIntentTools.gotoActivityNotFinish(this, ColorEggsActivity.class);
		}
	}
	
}

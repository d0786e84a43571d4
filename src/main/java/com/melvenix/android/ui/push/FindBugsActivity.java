/*
 * Shows a debug settings screen whose rows flip stored flags or open test and settings screens.
 * onCreate binds the views, wires listeners and reveals the team-push row only when the bound
 * phone matches an entry in team_phone; onClick then dispatches on the tapped view's id. Most
 * toggles read a preference, write its negation and toast the new state, so the preference store
 * holds the state. The activity registers as a theme listener in onCreate and unregisters in
 * onDestroy, and onThemeChanged restyles the title bar from theme attributes.
 */
package com.melvenix.android.ui.push;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrito.third.RenriToSports;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.manager.PermissionManager;
import com.melvenix.android.push.ActPushDemoActivity;
import com.melvenix.android.ui.DebugDataActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TrafficMobileBytesActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.SharedPrefsHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.data.db.DBUtils;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.log.LogActivity;
import com.galvonex.ui.activity.PerspaceRoleDialogActivity;
import com.galvonex.ui.theme.ThemeManager;
import com.galvonex.utils.DateUtils;
import com.galvonex.utils.LogUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class FindBugsActivity extends SwipeBackActivity implements View.OnClickListener,View.OnLongClickListener, ThemeManager.OnThemeChangeListener{

	private RelativeLayout layout_dync_app;
	private RelativeLayout layout_accessibilitysetting;
	private RelativeLayout layout_locatesetting;
	private RelativeLayout layout_push_team_remind;
	private TextView tv_team_push_info;
	private RelativeLayout layout_autorunsetting;
	private RelativeLayout layout_pushsetting;
	private RelativeLayout layout_notificationsetting;
	private RelativeLayout layout_mobilebytes;
	private RelativeLayout layout_jsbridge;
	private RelativeLayout layout_imageprocess;
	private RelativeLayout layout_bububao;
	private RelativeLayout layout_use_x5;
	private TextView tv_x5;
	private RelativeLayout layoutDebugData;
	private RelativeLayout layout_case_h5;
	private RelativeLayout layout_switch_theme;
	private RelativeLayout layout_switch_leakcanary;
	private RelativeLayout layout_sendlog;
	private SwitchCompat sw_leakcanary;
	private SwitchCompat sw_remind;

	private RelativeLayout layout_person_status;
	private TextView person_status_tip;
	private RelativeLayout layout_commonad_test;
	private RelativeLayout layout_recommend_test;
	private RelativeLayout layoutDBEncrypt;
	private RelativeLayout layoutLanguage;
	private RelativeLayout layoutLog;
	private SwitchCompat swDBEncrypt;
	private View mNewChatTestLayout;


	/**
	 * Base of the create-team page URL; onClick appends Me.get().open_eid after the trailing eid=
	 * to form the full address.
	 */
	private String enterpriseCaseUrl = MelvenixConfiguration.host + "/manage/changeTeam/index.html?eid=";
	/**
	 * Bound phone numbers for which showPushTeamItem makes the team-push row visible; matched by
	 * exact string equality.
	 */
	private static String team_phone[] = {
			"10000000001",
			"10000000002",
			"10000000003",
			"10000000004"};


	/**
	 * Order matters: initEvents, showPushTeamItem and the listener setup use fields that initViews
	 * assigns, so calling them earlier would throw NullPointerException.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_findbugs);
		initActionBar(this);//初始化NavigationBar

		initViews();
		initEvents();
		showPushTeamItem();
		// Paired with the unregister call in onDestroy so the listener list does not keep this
		// activity after it is gone.
		ThemeManager.registerThemeChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the X5 label on every resume: the prefix reflects whether X5 is active at
		// runtime, and the suffix offers the opposite of the stored TeamPrefs setting.
		boolean bEnable = TeamPrefs.isX5WebViewEnable();
		String strOpenOrClose;
		if (bEnable) {
			strOpenOrClose= AndroidUtils.s(R.string.close_x5_webclient);
		}
		else {
			strOpenOrClose= AndroidUtils.s(R.string.open_x5_webclient);
		}
		tv_x5.setText((RuntimeConfig.isWebViewX5 ? AndroidUtils.s(R.string.xs_success) : AndroidUtils.s(R.string.x5_fail) ) + strOpenOrClose);
	}


	/**
	 * Looks up every row and switch, so it must run after setContentView. The dync-app row is
	 * hidden here yet still gets a listener in initEvents.
	 */
	private void initViews(){
		layout_recommend_test = (RelativeLayout) findViewById(R.id.layout_recommend_test);
		layout_commonad_test = (RelativeLayout) findViewById(R.id.layout_commonad_test);
		layout_dync_app = (RelativeLayout) findViewById(R.id.layout_dync_app);
		// 隐藏动态开发入口
		layout_dync_app.setVisibility(View.GONE);
		layout_accessibilitysetting = (RelativeLayout) findViewById(R.id.layout_accessibilitysetting);
		layout_autorunsetting = (RelativeLayout) findViewById(R.id.layout_autorunsetting);
		layout_notificationsetting = (RelativeLayout) findViewById(R.id.layout_notificationsetting);
		layout_pushsetting = (RelativeLayout) findViewById(R.id.layout_pushsetting);
		layout_locatesetting = (RelativeLayout) findViewById(R.id.layout_locatesetting);
		layout_push_team_remind = (RelativeLayout) findViewById(R.id.layout_push_team_remind);
		tv_team_push_info = (TextView) findViewById(R.id.tv_team_push_info);
		sw_remind = (SwitchCompat) findViewById(R.id.iv_push_team_remind);
		layout_mobilebytes = (RelativeLayout) findViewById(R.id.layout_mobilebytes);
		layout_jsbridge = (RelativeLayout) findViewById(R.id.layout_jsbridge);
		layout_imageprocess = (RelativeLayout) findViewById(R.id.layout_image_process);
		layout_bububao = (RelativeLayout) findViewById(R.id.layout_renrito_support);
		layout_use_x5 = (RelativeLayout) findViewById(R.id.layout_jswebview_x5);
		layout_case_h5 = (RelativeLayout) findViewById(R.id.layout_debug_case_h5);
		tv_x5 = (TextView) findViewById(R.id.jsbridge_test_x5);
		layoutDebugData = (RelativeLayout) findViewById(R.id.layout_debug_data);
		layout_switch_theme = (RelativeLayout) findViewById(R.id.layout_switch_theme_mode);
		layout_switch_leakcanary = (RelativeLayout)findViewById(R.id.layout_switch_leakcanary_mode);
		sw_leakcanary = (SwitchCompat)findViewById(R.id.sw_leakcanary_mode);
		layout_sendlog=(RelativeLayout)findViewById(R.id.layout_sendlog);
		// Same label logic as onResume, so the label is also set before the first resume.
		boolean bEnable = TeamPrefs.isX5WebViewEnable();
		String strOpenOrClose;
		if (bEnable) {
			strOpenOrClose=AndroidUtils.s(R.string.close_x5_webclient);
		}
		else {
			strOpenOrClose=AndroidUtils.s(R.string.open_x5_webclient);
		}
		tv_x5.setText((RuntimeConfig.isWebViewX5 ? AndroidUtils.s(R.string.xs_success) : AndroidUtils.s(R.string.x5_fail)) + strOpenOrClose);

		boolean eableLeakCanary = AppPrefs.getEnableLeakCanary();
		// The switch starts from the stored LeakCanary flag; the two onClick cases keep the switch
		// and the flag in step afterwards.
		sw_leakcanary.setChecked(eableLeakCanary);

		layoutDBEncrypt = findViewById(R.id.layout_db_encrypt);
		swDBEncrypt = findViewById(R.id.sw_db_encrypt);

		mNewChatTestLayout = findViewById(R.id.layout_new_chat);
		layoutLanguage = findViewById(R.id.layout_language);
		layoutLog = findViewById(R.id.layout_log);
	}

	private void initEvents(){
		layout_dync_app.setOnClickListener(this);
		layout_accessibilitysetting.setOnClickListener(this);
		layout_autorunsetting.setOnClickListener(this);
		layout_notificationsetting.setOnClickListener(this);
		layout_pushsetting.setOnClickListener(this);
		layout_locatesetting.setOnClickListener(this);
		layout_push_team_remind.setOnClickListener(this);
		tv_team_push_info.setOnLongClickListener(this);
		layout_mobilebytes.setOnClickListener(this);
		sw_remind.setOnClickListener(this);
		layout_jsbridge.setOnClickListener(this);
		layout_imageprocess.setOnClickListener(this);
		layout_bububao.setOnClickListener(this);
		layout_use_x5.setOnClickListener(this);
		layoutDebugData.setOnClickListener(this);
		layout_case_h5.setOnClickListener(this);
		layout_switch_theme.setOnClickListener(this);
		sw_leakcanary.setOnClickListener(this);
		layout_switch_leakcanary.setOnClickListener(this);
		layout_sendlog.setOnClickListener(this);
		layout_recommend_test.setOnClickListener(this);
		layout_commonad_test.setOnClickListener(this);
		layoutDBEncrypt.setOnClickListener(this);
		// The encrypt switch ignores direct taps and only mirrors the stored flag; the row's click
		// handler toggles it and writes the preference together.
		swDBEncrypt.setClickable(false);
		swDBEncrypt.setChecked(AppPrefs.getEnabledEncryptDB());

		// The websocket row is kept in no field; it is looked up only to attach the listener.
		findViewById(R.id.layout_websocket).setOnClickListener(this);
		mNewChatTestLayout.setOnClickListener(this);
		layoutLanguage.setOnClickListener(this);
		layoutLog.setOnClickListener(this);
	}

	/**
	 * Fills tv_team_push_info with the stored team push entries, oldest first, each expected to
	 * start with a 20-character timestamp. The text is a heading plus the entries joined in time
	 * order, and the 27 characters before each bpm.content marker are coloured green.
	 */
	private void initTeamPushInfo(){
        Set<String> set = null;
        set = AppSPConfigModule.getInstance().fetchSet("team_push_info");
        ArrayList<String> list = new ArrayList<String>();
		String info;
		String msp_info;
		// Null and empty sets both count as no messages: the placeholder text is shown and no
		// spans are built.
		if(set == null || set.size() == 0){
			info = AndroidUtils.s(R.string.not_recieve_yzj_push_message);
			tv_team_push_info.setText(info);
			return;
		}

		info = AndroidUtils.s(R.string.last_10_message_from_yzj)+"\n";
		list.addAll(set);
		// Parses each entry's first 20 characters into epoch milliseconds; a ParseException is
		// caught and leaves 0 in that slot.
		double[] date = null;
		date = new double[list.size()];
		for (int i = 0;i < list.size();i++){
			try {
				date[i] = (DateUtils.YYYY_MM_DD_HH_MM_SS_1.parse(list.get(i).substring(0,20))).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
        // Ascending sort, so the loop below emits the oldest entries first.
        Arrays.sort(date);
		// For each sorted time, appends every entry whose timestamp equals it; the contains check
		// stops an entry sharing a time with others from being appended twice. An unparseable
		// entry throws again here, so it never reaches the text.
		for(int n = 0;n < list.size();n++){
			for(int i = 0;i < list.size();i++){
				try {
					if((DateUtils.YYYY_MM_DD_HH_MM_SS_1.parse(list.get(i).substring(0,20))).getTime() == date[n]){
						if(!info.contains(list.get(i)))
							info += list.get(i);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		msp_info = new String(info);
		SpannableString msp = new SpannableString(info);
		// Records where each highlight starts, at most one per entry. Example: a marker found at
		// index 100 gives a start of 72, and the span below covers 72 up to 99, the 27 characters
		// before the marker.
		int[] msp_date = new int[list.size()] ;
		int i = 0;
		while(i < msp_date.length && msp_info.indexOf("bpm.content") != -1){
			msp_date[i] = msp_info.indexOf("bpm.content")-28;
			// The placeholder has the same 11-character length as the marker, so later indexOf
			// results still line up with positions in info, and the next search finds the
			// following marker.
			msp_info = msp_info.replaceFirst("bpm.content","xxxxxxxxxxx");
			i++;
		}
		int count = i;
		for(i = 0;i < count;i++){
			// Skips a span whose end would fall before the text start; Math.max clamps a start
			// that is slightly negative to 0.
			if (msp_date[i] + 27 >= 0) {
				msp.setSpan(new ForegroundColorSpan(Color.GREEN),Math.max(0, msp_date[i]),msp_date[i] + 27,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv_team_push_info.setText(msp);
	}

	/**
	 * Asks before clearing: cancel has no listener, and OK hides the message text and empties the
	 * stored set.
	 */
	private void showClearTeamPushInfoDialog(){
		DialogFactory.showMyDialog2Btn(this, AndroidUtils.s(R.string.checkin_sign_reminder_delete_dialog_title), AndroidUtils.s(R.string.sure_clear_yzj_team_message),
				AndroidUtils.s(R.string.timeline_menu_cancel), null, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
					@Override
					public void onBtnClick(View v) {
						tv_team_push_info.setVisibility(View.GONE);
						// Clears the set in place, then stores null; initTeamPushInfo treats both
						// a null and an empty set as no messages.
						AppSPConfigModule.getInstance().fetchSet("team_push_info").clear();
						AppSPConfigModule.getInstance().putSet("team_push_info",null);
					}
				});
	}

	@Override
	public boolean onLongClick(View v) {
        showClearTeamPushInfoDialog();
		return false;
	}

	/**
	 * Syncs the switch and the message text to the stored push choice; the text is rebuilt only
	 * when the choice is on.
	 */
	private void initPushTeamItem(){
		boolean bEnable = UserPrefs.getCloudHomePushMessageChoice();
		if(bEnable){
			sw_remind.setChecked(true);
			tv_team_push_info.setVisibility(View.VISIBLE);
			initTeamPushInfo();
		}else{
			sw_remind.setChecked(false);
			tv_team_push_info.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves the row at its layout visibility when no bound phone is stored or none of team_phone
	 * matches; the loop stops at the first match.
	 */
	private void showPushTeamItem(){

		String user_phone = UserPrefs.getBindPhone();
		if(user_phone == null)
			return;
		int i=0;
		for(;i<team_phone.length;i++){
			if(team_phone[i].equals(user_phone)){
				layout_push_team_remind.setVisibility(View.VISIBLE);
				initPushTeamItem();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_commonad_test:
			//广告测试,版本开关
			Intent intent = new Intent();
			intent.setClass(this,PerspaceRoleDialogActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_recommend_test:
			//人脉列表强制显示设置
			if(AppPrefs.getRecommendShowContact()){
				ToastUtils.showMessage(this, AndroidUtils.s(R.string.normal_type));
				AppPrefs.setRecommendShowContact(false);
			}else {
				ToastUtils.showMessage(this, AndroidUtils.s(R.string.force_show_contacts));
				AppPrefs.setRecommendShowContact(true);
			}
			break;
		case R.id.layout_dync_app:
			//监听动态轻应用时间开关
			if(AppPrefs.getShortTimeUpdateEidApp()) {
				ToastUtils.showMessage(this, AndroidUtils.s(R.string.set_3_hour));
                AppPrefs.setShortTimeUpdateEidApp(false);
            }else{
				ToastUtils.showMessage(this, AndroidUtils.s(R.string.set_1_min));
                AppPrefs.setShortTimeUpdateEidApp(true);
            }
			break;
		case R.id.layout_accessibilitysetting:
			PermissionManager.getInstance().startAutoPermissionInDebug();
			break;
		case R.id.layout_notificationsetting:
			PermissionManager.getInstance().startManualNotification();
			break;
		case R.id.layout_autorunsetting:
			PermissionManager.getInstance().startManualStartup();
			break;
		case R.id.layout_pushsetting:
			ActivityIntentTools.gotoActivityNotFinish(this, PushSettingActivity.class);
			break;
		case R.id.layout_mobilebytes:
			ActivityIntentTools.gotoActivityNotFinish(this, TrafficMobileBytesActivity.class);
			break;
		case R.id.layout_locatesetting:
			ActivityIntentTools.gotoActivityNotFinish(this,LocateSettingActivity.class);
			break;
		case R.id.layout_push_team_remind:
			// Both the row and its switch flip the stored choice and then call initPushTeamItem,
			// which sets the switch from the preference. A direct tap on the switch has already
			// toggled it, so both paths end with the switch matching the new value.
			boolean bisPush = UserPrefs.getCloudHomePushMessageChoice();
			UserPrefs.setCloudHomePushMessageChoice(!bisPush);
			initPushTeamItem();
			break;
		case R.id.iv_push_team_remind:
			boolean bisrepush = UserPrefs.getCloudHomePushMessageChoice();
			UserPrefs.setCloudHomePushMessageChoice(!bisrepush);
			initPushTeamItem();
			break;
		case R.id.layout_websocket:
			ActivityIntentTools.gotoActivityNotFinish(this,ActPushDemoActivity.class);
			break;
		case R.id.layout_jsbridge:
			openJsBridgeTest();
			break;
		case R.id.layout_jswebview_x5:
			openOrCloseX5();
			break;
		case R.id.layout_image_process:
			simpleWebViewSwitch();
			break;
		case R.id.layout_renrito_support:
			openOrCloseRenriToSport();
			break;
		case R.id.layout_debug_data:
			ActivityIntentTools.gotoActivityNotFinish(this, DebugDataActivity.class);
			break;
		case R.id.layout_debug_case_h5:
			// The page address is enterpriseCaseUrl followed by the current user's open_eid.
			String eid = Me.get().open_eid;
			String content = enterpriseCaseUrl + eid;
			ActivityUtils.gotoNewsWebActivity(this, content,getResources().getString(R.string.menu_left_create_team));
			break;
		// The row flips both the switch and the LeakCanary preference. A direct tap on the switch
		// has already toggled it, so only the preference is saved.
		case R.id.sw_leakcanary_mode:
			AppPrefs.setEnableLeakCanary(sw_leakcanary.isChecked());
			break;
		case R.id.layout_switch_leakcanary_mode:
			if(sw_leakcanary.isChecked()) {
				sw_leakcanary.setChecked(false);
				AppPrefs.setEnableLeakCanary(false);
			} else {
				sw_leakcanary.setChecked(true);
				AppPrefs.setEnableLeakCanary(true);
			}
			break;
			case R.id.layout_db_encrypt:
				// On devices where encryption is ignored, a message is shown and the switch and
				// the preference are left unchanged.
				if(DBUtils.needIgnoreDBEncryption()) {
					ToastUtils.showMessage(this, "该设备不支持数据库加密");
					break;
				}
				// Toggles first, then saves isChecked, so the stored flag always equals the
				// switch; the toast tells the user a restart is needed for the change to take
				// effect.
				swDBEncrypt.toggle();
				AppPrefs.setEnableEncryptDb(swDBEncrypt.isChecked());
				ToastUtils.showMessage(this, AndroidUtils.s(R.string.already_change) + (swDBEncrypt.isChecked() ? AndroidUtils.s(R.string.encryption) : AndroidUtils.s(R.string.unencryption)) + AndroidUtils.s(R.string.restart_work));
				break;
			case R.id.layout_sendlog:
				LogUtil.getSystemLog();
				break;
			case R.id.layout_language:
				ChangeLanguageActivity.start(this);
				break;
			case R.id.layout_log:
				LogActivity.start(this);
				break;
		default:
			break;
		}
	}

	/**
	 * Hides the right button, sets the title and makes the left button close the screen.
	 */
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.contact_hide_setting);
		mTitleBar.setTopLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 隐形的开关：连续点击标题切换登录设备校验
		if ("10109".equals(Me.get().open_eid)) {
			// The title listener is attached only for that open_eid. DeviceTool.isOnViewClickCount
			// gets a count of 10 and a 2000 window; each time it returns true the skip flag flips,
			// and the toast reports the value read back from AppPrefs.
			mTitleBar.setTitleClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DeviceTool.isOnViewClickCount(v, 10, 2000)) {
						AppPrefs.setSkipAuthDevice(!AppPrefs.isSkipAuthDevice());
						if (AppPrefs.isSkipAuthDevice()) {
							ToastUtils.showMessage(FindBugsActivity.this, AndroidUtils.s(R.string.close_login_device_check));
						} else {
							ToastUtils.showMessage(FindBugsActivity.this, AndroidUtils.s(R.string.open_login_device_check));
						}
					}
				}
			});
		}
	}

	private void openJsBridgeTest() {
		String content = "http://192.168.22.144/jsbridge/jsBridgeDemo.html";
		// With a private server set (the login screen's server setting) the demo page is that server's.
		if (AppPrefs.getServerType() == 3) {
			content = AppPrefs.getPrivateServerInfosOpenEndPoint() + "/jsbridge/jsBridgeDemo.html";
		}
		// The page URL travels to NewsWebViewActivity in the webviewUrl extra.
		Intent intent = new Intent(this, NewsWebViewActivity.class);
		intent.putExtra("webviewUrl", content);
		startActivity(intent);
	}

	/**
	 * The toast reports !bEnable, the value just written, so the preference is not read back.
	 */
	private void simpleWebViewSwitch() {
		boolean bEnable = AppPrefs.getEnableSimpleWebView();
		AppPrefs.setEnableSimpleWebView(!bEnable);
		ToastUtils.showMessage(getBaseContext(), "" + AndroidUtils.s(R.string.new_webview_already) + (!bEnable ? AndroidUtils.s(R.string.open) : AndroidUtils.s(R.string.close)) + ")");
	}

    /**
     * Same flip-and-toast pattern, kept under the gifDisplaySwitch key; an unset key reads as
     * false, so the first call turns it on.
     */
    private void gifDisplaySwitch() {
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();
        boolean bEnable = sharedPrefsHelper.getBooleanValue("gifDisplaySwitch",false);
        sharedPrefsHelper.putBooleanValue("gifDisplaySwitch", !bEnable);
		ToastUtils.showMessage(getBaseContext(), "" + AndroidUtils.s(R.string.gif_support_already) + (!bEnable ? AndroidUtils.s(R.string.open) : AndroidUtils.s(R.string.close)) + ")");
    }

	private void openOrCloseX5() {
		boolean bEnable = TeamPrefs.isX5WebViewEnable();
		// The flag is stored as the string "1" or "0" in the team parameters that
		// TeamPrefs.isX5WebViewEnable reads.
		TeamPrefs.setStringTeamParam("x5WebViewEnable", !bEnable ? "1" : "0");
		ToastUtils.showMessage(getBaseContext(), "" + AndroidUtils.s(R.string.x5_already) + (!bEnable ? AndroidUtils.s(R.string.open) : AndroidUtils.s(R.string.close)) + ")");
		// Sets only the action text, without the runtime prefix; the next onResume restores the
		// full label.
		tv_x5.setText(!bEnable ? AndroidUtils.s(R.string.close_x5_webclient) : AndroidUtils.s(R.string.open_x5_webclient));
	}

	private void openOrCloseRenriToSport() {
		boolean bEnable = AppPrefs.getEnableRenriToSport();
		// Writes the negated flag; the toast shows the newly written state.
		AppPrefs.setEnableRenriToSport(!bEnable);
		ToastUtils.showMessage(getBaseContext(), "" + AndroidUtils.s(R.string.friend_call) + (!bEnable ? AndroidUtils.s(R.string.open) : AndroidUtils.s(R.string.close)) + ")");
		// bEnable still holds the value from before the toggle, so initRenritoStep runs when the
		// switch is being turned off.
		if (bEnable) {
			RenriToSports.getInstance(MelvenixApplication.getContext()).initRenritoStep();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThemeManager.unregisterThemeChangeListener(this);
	}

	@Override
	public void onThemeChanged() {
		TypedValue background = new TypedValue();
		Resources.Theme theme = getTheme();

		theme.resolveAttribute(R.attr.backgroud_2, background, true);
		this.mTitleBar.setTitleBackgroundResource(background.resourceId);

		TypedValue textColor = new TypedValue();
		theme.resolveAttribute(R.attr.fc1, textColor, true);
		this.mTitleBar.setTopTextColor(textColor.resourceId);

		TypedValue textSize = new TypedValue();
		theme.resolveAttribute(R.attr.fs1, textSize, true);
		this.mTitleBar.setTopTextSize(textSize.resourceId);

		mTitleBar.setTopTitle(R.string.contact_hide_setting);
	}
}

/*
 * Settings screen that lists option rows, binds each switch row to a stored user preference, and
 * sends row taps to other screens, cache clearing, contact index updating and logout. onCreate
 * inflates the layout and then runs findViews, initView and initEvent in that order, because the
 * later two use the row fields that findViews fills. Toggles arrive through onClick or the switch
 * listeners, which write UserPrefs first and then call the matching init helper to redraw the
 * switch and, for most rows, send a tracking event. Slow work runs on AsyncTask or a plain thread
 * and reports back through onPostExecute or mHandler, all sharing the single mProgressDialog
 * field. A broadcast receiver and a theme listener are registered in onCreate and removed in
 * onDestroy.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.AttachmentDaoHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.manager.PermissionManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.ui.activity.NewMsgNotifyActivity;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.message.UpdatePersonInfoUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.activity.lightapp.AppPermissionSettingActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.theme.ThemeManager;

/**
 * Despite the name this is an Activity with its own lifecycle; it acts as the click listener for
 * every row and receives theme change callbacks.
 */
public class FeatureSettingFragment extends SwipeBackActivity implements
		View.OnClickListener, ThemeManager.OnThemeChangeListener {
	private CommonListItem layout_clear_cache, layout_call_remind,
			layout_feedback, layout_account, layout_showdesktopicon,
			layout_newmsg, layout_screenshot;
	private CommonListItem layout_show_pushdialog;
	private CommonListItem linearAbout, layout_update_user_index;
	private TextView logout;
	/**
	 * Shared by clearCache, deleteCacheFile and mHandler; each flow replaces it with a newly
	 * created dialog, so only the most recent one can be dismissed through this field.
	 */
	private ProgressDialog mProgressDialog;
	private CommonListItem layout_showicon_status;
	/**
	 * 彩蛋
	 * 
	 */
	private CommonListItem layout_color_eggs;
	/**
	 * 引导页始终可见,可以在设置中进行查看
	 * 
	 */
	private View layoutWelcome;
	/**
	 * Message codes for mHandler: OPERATION_SHOW_LOADING shows a loading dialog whose text comes
	 * from msg.obj, OPERATION_DISM_LOADING dismisses it.
	 */
	static final int OPERATION_SHOW_LOADING = 17;
	static final int OPERATION_DISM_LOADING = 18;

	private CommonListItem mAppPermissionSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_setting);
		initActionBar(this);
		// Must run before initView and initEvent, which dereference every row field filled here;
		// findViewById returns null for an id the layout lacks.
		findViews();
		initView();
		initEvent();
		// Both actions are delivered to myBroadcastReceiver, which reacts only to the quit action
		// by closing this screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dornemex.weibo.quit_succeed");
		intentFilter.addAction("com.melvenix.android.ui.push.action");
		registerReceiver(myBroadcastReceiver, intentFilter);
		ThemeManager.registerThemeChangeListener(this);
		showPermissionTipsDlg();
	}

	/**
	 * Shows a one-time hint about startup permissions. It appears only while the stored flag is
	 * still true and PermissionManager reports that the current ROM supports an automatic or a
	 * manual permission flow; the flag is cleared before the dialog opens, so the hint does not
	 * return even if the user closes it without choosing.
	 */
	private void showPermissionTipsDlg() {
		if (AppPrefs.getNewsMessagePermissionDlg()) {
			if ((PermissionManager.getInstance()
					.checkAutoPermissionRomInfo() || PermissionManager
					.getInstance().checkManualStartupPermissionRomInfo())) {
				AppPrefs.setNewsMessagePermissionDlg(false);
				String phoneName = PermissionManager.getInstance()
						.getCurrentPhoneRomPhoneName();
				// The phone name fills both placeholders of the format string; a name "X" puts "X"
				// in both slots.
				String content = String.format(
						getResources().getString(
								R.string.permission_tips_dlg_content),
						phoneName, phoneName);
				DialogFactory.showMyDialogNormalLeftContent(this, null,
						content,
						getResources().getString(
								R.string.permission_tips_dlg_leftbtn),
						new MyDialogBase.onBtnClickListener() {
							// The left button only records the choice for tracking.
							@Override
							public void onBtnClick(View v) {
								TrackUtil
										.tracePushMySettingsAlert(getResources()
												.getString(
														R.string.permission_tips_dlg_leftbtn));
							}
						},
						getResources().getString(
								R.string.permission_tips_dlg_rightbtn),
						new MyDialogBase.onBtnClickListener() {
							@Override
							public void onBtnClick(View v) {
								TrackUtil
										.tracePushMySettingsAlert(getResources()
												.getString(
														R.string.permission_tips_dlg_rightbtn));
								// The automatic flow is preferred: when both checks are true only
								// startAutoPermission runs.
								if (PermissionManager.getInstance()
										.checkAutoPermissionRomInfo()) {
									PermissionManager.getInstance()
											.startAutoPermission();
								} else if (PermissionManager.getInstance()
										.checkManualStartupPermissionRomInfo()) {
									PermissionManager.getInstance()
											.startManualStartup();
								}
							}
						}, true, false);
			}
		}
	}

	@Override
	protected void onResume() {
		// Paired with unregister in onPause, so bus events reach this screen only while it is in
		// the foreground.
		BusProvider.register(this);
		// Visibility is checked on every resume as well as in findViews, so returning from another
		// screen picks up a changed team setting.
		if(TeamPrefs.isOpenColorEggsActivity()){
			layout_color_eggs.setVisibility(View.VISIBLE);
		}else{
			layout_color_eggs.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		BusProvider.unregister(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver field is set when the object is constructed, so this check passes; the call
		// pairs with registerReceiver in onCreate.
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
		}
		ThemeManager.unregisterThemeChangeListener(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.setting_title);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	/**
	 * Looks up each row by id and casts it; the welcome row stays a plain View because it only
	 * needs a click listener.
	 */
	private void findViews() {
		layoutWelcome = findViewById(R.id.layout_welcome);
		layout_clear_cache = (CommonListItem) this
				.findViewById(R.id.layout_clear_cache);
		layout_call_remind = (CommonListItem) this
				.findViewById(R.id.layout_call_remind);
		layout_showicon_status = (CommonListItem) this
				.findViewById(R.id.layout_showicon_onstatus);
		layout_feedback = (CommonListItem) this
				.findViewById(R.id.layout_feedback);
		layout_account = (CommonListItem) this
				.findViewById(R.id.layout_account);
		layout_showdesktopicon = (CommonListItem) findViewById(R.id.layout_showdesktopicon);
		layout_newmsg = (CommonListItem) findViewById(R.id.layout_newmsg);
		layout_update_user_index = (CommonListItem) this
				.findViewById(R.id.layout_update_user_index);
		linearAbout = (CommonListItem) this.findViewById(R.id.layout_about);
		layout_color_eggs = (CommonListItem) this.findViewById(R.id.layout_color_eggs);
		layout_show_pushdialog = (CommonListItem) this
				.findViewById(R.id.layout_show_pushdialog);
		layout_screenshot = (CommonListItem) this
				.findViewById(R.id.layout_screenshot);
		mAppPermissionSetting = (CommonListItem) this
				.findViewById(R.id.layout_app_permission_setting);
		logout = (TextView) findViewById(R.id.logout);
		if(TeamPrefs.isOpenColorEggsActivity()){
			layout_color_eggs.setVisibility(View.VISIBLE);
		}else{
			layout_color_eggs.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies stored preference values into the switch rows once at creation and puts the last
	 * contact update time into the index row's right text; later changes are drawn by the init
	 * helpers.
	 */
	private void initView() {
		layout_update_user_index.getSingleHolder().setRightText(
				updateLastUpdatePeronTime());
		layout_showicon_status.getSingleHolder().setSwitchCheck(
				UserPrefs.isEnableShowIconStatus());
		layout_call_remind.getSingleHolder().setSwitchCheck(
				UserPrefs.isEnablePhotoReceiver());
		layout_show_pushdialog.getSingleHolder().setSwitchCheck(
				UserPrefs.isEnablePushDialogShow());
		layout_showdesktopicon.getSingleHolder().setSwitchCheck(
				UserPrefs.isEnableShowIconDeskTop());
		layout_screenshot.getSingleHolder().setSwitchCheck(
				UserPrefs.isEnableAutoUploadScreenshot());
	}

	/**
	 * A tap on a row goes to onClick, while a change of the switch itself goes to the
	 * OnCheckedChangeListener set below for that row.
	 */
	private void initEvent() {
		layout_clear_cache.setOnClickListener(this);
		layout_call_remind.setOnClickListener(this);
		layoutWelcome.setOnClickListener(this);
		layout_update_user_index.setOnClickListener(this);
		layout_showicon_status.setOnClickListener(this);
		layout_screenshot.setOnClickListener(this);
		linearAbout.setOnClickListener(this);
		layout_color_eggs.setOnClickListener(this);
		logout.setOnClickListener(this);
		layout_showicon_status.getSingleHolder().setSwitchOnClickListener(this);
		layout_call_remind.getSingleHolder().setSwitchOnClickListener(this);
		layout_show_pushdialog.getSingleHolder().setSwitchOnClickListener(this);
		layout_show_pushdialog.setOnClickListener(this);

		// 反馈
		layout_feedback.setOnClickListener(this);
		// 帐户@安全
		layout_account.setOnClickListener(this);
		// 桌面快捷操作
		layout_showdesktopicon.setOnClickListener(this);
		// 新消息提醒
		layout_newmsg.setOnClickListener(this);

		// 应用权限设置
		mAppPermissionSetting.setOnClickListener(this);

		// Each switch listener saves the new value and then calls its helper; the helpers that
		// trace read the preference back, so the save has to come first.
		layout_show_pushdialog.getSingleHolder()
				.setSwitchOnCheckedChangeListener(
						new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								UserPrefs.saveEnableShowPushDialog(isChecked);
								initPushDialogShowUI(isChecked);
							}
						});

		layout_showicon_status.getSingleHolder()
				.setSwitchOnCheckedChangeListener(
						new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								UserPrefs.saveEnableShowIconStatus(isChecked);
								RuntimeConfig.cancelNotiy = false;

								initShowIconStatusUI(isChecked);
							}
						});

		layout_call_remind.getSingleHolder()
				.setSwitchOnCheckedChangeListener(
						new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								UserPrefs.saveEnablePhotoReceiver(isChecked);
								initPhotoReceiverUI(isChecked);
							}
						});

		layout_showdesktopicon.getSingleHolder()
				.setSwitchOnCheckedChangeListener(
						new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								UserPrefs.saveEnableShowIconDeskTop(isChecked);
								initShowIconDeskTop(isChecked);
							}
						});

		layout_screenshot.getSingleHolder().setSwitchOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						// ScreenShotModel is asked to change the upload setting only when the
						// stored value differs from the new one; its success callback saves the
						// value once more.
						if (UserPrefs.isEnableAutoUploadScreenshot() != isChecked) {
							ScreenShotModel.getInstance()
									.setAutoUploadScreenShot(isChecked, true,
											new ScreenShotModel.Listener() {
												@Override
												public void success() {
													super.success();
													UserPrefs
															.saveEnableAutoUploadScreenShot(isChecked);
												}
											});
						}
						// These saves run at once without waiting for the model's callback, so the
						// stored value and the tip flag follow the switch immediately.
						UserPrefs.saveAutoUploadScreenShotTip(true);
						UserPrefs.saveEnableAutoUploadScreenShot(isChecked);
						initAutoUploadScreenshot(isChecked);
					}
				});
	}

	/**
	 * Builds the label as the last_update text followed by the cached update time, or by the
	 * contact_workstatus_normal text when the cached time is blank; an empty cached time gives the
	 * prefix plus that fallback text.
	 */
	private String updateLastUpdatePeronTime() {
		String result = AndroidUtils.s(R.string.last_update);

		if (StringUtils.isBlank(Cache.getLastUpdatePersonInfoUpdateTime())) {
			result += AndroidUtils.s(R.string.contact_workstatus_normal);
		} else {
			result += Cache.getLastUpdatePersonInfoUpdateTime();
		}

		return result;
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and the dialog and view work requested by the thread in updateUserIndex happens on the main
	 * thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPERATION_SHOW_LOADING:
				// String.valueOf turns a null obj into the text "null" instead of throwing.
				String message = String.valueOf(msg.obj);
				mProgressDialog = DialogFactory.getProgressDlg(
						FeatureSettingFragment.this, message);
				mProgressDialog.show();

				break;
			case OPERATION_DISM_LOADING:
				String ms = String.valueOf(msg.obj);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// Only the "update" payload, compared ignoring case, shows the success toast and
				// refreshes the index row; any other payload just closes the dialog.
				if ("update".equalsIgnoreCase(ms)) {

					Toast.makeText(
							FeatureSettingFragment.this,
							AndroidUtils
									.s(R.string.setting_toast_update_index_success),
							Toast.LENGTH_SHORT).show();
					layout_update_user_index.getSingleHolder()
							.setRightText(updateLastUpdatePeronTime());
				}
				break;
			}
		};
	};

	/**
	 * Rows that toggle a preference read the stored value, save its inverse and redraw the switch;
	 * a stored true becomes false and the switch is shown unchecked. Navigation rows open other
	 * screens, and several rows also send a tracking event.
	 */
	@Override
	public void onClick(View v) {
		boolean isEnable = false;
		switch (v.getId()) {
		case R.id.layout_account:
			ActivityIntentTools.gotoActivityNotFinish(this,
					AccountAndSafeActivity.class);
			break;
		case R.id.layout_newmsg:
			TrackUtil.traceEvent("settings_msg_inform");
			ActivityIntentTools.gotoActivityNotFinish(this,
					NewMsgNotifyActivity.class);
			break;
			 
		case R.id.layout_call_remind:
			isEnable = UserPrefs.isEnablePhotoReceiver();
			UserPrefs.saveEnablePhotoReceiver(!isEnable);
			initPhotoReceiverUI(!isEnable);
			break;
		case R.id.layout_showdesktopicon:
			isEnable = UserPrefs.isEnableShowIconDeskTop();
			UserPrefs.saveEnableShowIconDeskTop(!isEnable);
			initShowIconDeskTop(!isEnable);
			break;

		case R.id.layout_showicon_onstatus:
			isEnable = UserPrefs.isEnableShowIconStatus();
			UserPrefs.saveEnableShowIconStatus(!isEnable);
			initShowIconStatusUI(!isEnable);
			break;
		case R.id.layout_screenshot:
			// This row takes the current state from the switch rather than UserPrefs and passes
			// the inverse to initAutoUploadScreenshot without writing UserPrefs here.
			isEnable = layout_screenshot.getSingleHolder().isSwitchChecked();
			initAutoUploadScreenshot(!isEnable);
			break;
		case R.id.layout_app_permission_setting:
			ActivityIntentTools.gotoActivityNotFinish(this,
					AppPermissionSettingActivity.class);
			break;	
		case R.id.layout_show_pushdialog:
			isEnable = UserPrefs.isEnablePushDialogShow();
			UserPrefs.saveEnableShowPushDialog(!isEnable);
			initPushDialogShowUI(!isEnable);
			break;
		case R.id.layout_welcome:
			// Opens the function wizard with the Hide_Operator_Btn extra set to true.
			Bundle data = new Bundle();
			data.putBoolean("Hide_Operator_Btn", true);
			ActivityIntentTools.gotoActivityNotFinishWithBundle(this,
					FunctionWizardActivity.class, data);
			break;
		case R.id.layout_clear_cache:
			clearCache();
			TrackUtil.traceEvent("settings_wipecache");
			break;
		case R.id.layout_about:
			// AboutFragment is started through an explicit intent, so it is launched as an
			// Activity.
			Intent intent = new Intent();
			intent.setClass(this, AboutFragment.class);
			startActivity(intent);
			TrackUtil.traceEvent("settings_about_open");
			break;
		case R.id.layout_color_eggs:
			ActivityIntentTools.gotoActivityNotFinish(this, ColorEggsActivity.class);
			break;
		case R.id.layout_update_user_index:
			updateUserIndex();
			TrackUtil.traceEvent("settings_upgradeindex");
			break;
		case R.id.layout_feedback:
			Me.get().openCustService(this);
			TrackUtil.traceEvent("feedback_open");
			break;

		case R.id.logout:
			// Logout goes through RegisterFlowUtil with this activity as context; the tracking
			// event is sent as soon as that call returns.
			RegisterFlowUtil.getInstance().removeDeviceThenLogout(this);
			TrackUtil.traceEvent("settings_logout_ok");
			break;
		}
	}

	/**
	 * Works in two stages: a background task measures the image and attachment folders; when both
	 * are empty only the contact index is cleared, otherwise deleteCacheFile asks for confirmation
	 * showing both sizes.
	 */
	private void clearCache() {
		mProgressDialog = new ProgressDialog(FeatureSettingFragment.this);
		mProgressDialog.setMessage(AndroidUtils
				.s(R.string.setting_dialog_clear_cache_loading));
		mProgressDialog.show();

		AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Integer>() {
			String image_size = "";
			String attach_size = "";

			@Override
			protected Integer doInBackground(Object... params) {
				image_size = FileUtils.getDirSize(
						FileUtils.IMAGE_PATH,
						ECContextParameter.IMAGE_PATH,
						ECContextParameter.HEADER_PATH
						);
				attach_size = FileUtils.getDirSize(FileUtils.ATTACHMENT_PATH,
						FileUtils.STORED_VIDEO_PATH,
						FileUtils.SDCARD_VOICE_STORE_DIR,
						ECContextParameter.VOICE_PATH);

				// Both sizes must read exactly "0 B" for the nothing-to-delete path; an image size
				// of "0 B" with any other attachment size still leads to the confirmation dialog.
				if (attach_size.equals("0 B") && image_size.equals("0 B")) {
					return 0;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(final Integer cachCheck) {
				// Runs on the main thread, so it can show toasts and dialogs; the loading dialog
				// is closed after either branch.
				if (cachCheck == 0) {
					ECUtils.clearPersonIndex();
					ToastUtils.showMessage(FeatureSettingFragment.this,
							getString(R.string.toast_20), 0);
				} else {
					deleteCacheFile(image_size, attach_size);
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	private void deleteCacheFile(String image_size, String attach_size) {

		// Nothing is deleted until the positive button is pressed; the neutral button only closes
		// the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(AndroidUtils.s(R.string.sure_clear_cache))
				.setMessage(
						AndroidUtils.s(R.string.pre_clear) + image_size
								+ AndroidUtils.s(R.string.pic_storage)
								+ attach_size
								+ AndroidUtils.s(R.string.file_storage))
				.setPositiveButton(
						AndroidUtils
								.s(R.string.act_extfriend_addremark_btn_extfriend_add_text),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mProgressDialog = new ProgressDialog(
										FeatureSettingFragment.this);
								mProgressDialog
										.setMessage(AndroidUtils
												.s(R.string.setting_dialog_clear_cache_loading_1));
								mProgressDialog.show();

								AsyncTaskUtils
										.executeAsyncTask(new AsyncTask<Object, Object, Integer>() {

											@Override
											protected Integer doInBackground(
													Object... params) {
												// Runs off the main thread: the contact index is
												// cleared before the files, and the files' result
												// alone decides the outcome.
												ECUtils.clearPersonIndex();
												int result = FileUtils
														.ClearCache();

												return result;
											}

											@Override
											protected void onPostExecute(
													final Integer result) {
												// A result of 0 counts as success: all attachment
												// records are then deleted as well, so the stored
												// records match the emptied folders; any other value
												// shows the other toast and keeps the records.
												if (result == 0) {
													// 同时清除数据库文件记录
													AttachmentDaoHelper mAttachmentDaoHelper = new AttachmentDaoHelper(
															"");
													mAttachmentDaoHelper
															.deleteAll();
													ToastUtils
															.showMessage(
																	FeatureSettingFragment.this,
																	getString(R.string.toast_21), 0);

												} else {
													ToastUtils
															.showMessage(
																	FeatureSettingFragment.this,
																	getString(R.string.toast_22), 0);
												}
												if (mProgressDialog != null
														&& mProgressDialog
																.isShowing()) {
													mProgressDialog.dismiss();
												}
											}
										});

							}
						})
				.setNeutralButton(AndroidUtils.s(R.string.ext_580),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();

	}

	/**
	 * Asks for confirmation; on OK it shows a loading dialog through mHandler and starts a plain
	 * thread that retries UpdatePersonInfoUtil.update.
	 */
	private void updateUserIndex() {
		DialogFactory
				.showMyDialog2Btn(
						this,
						AndroidUtils
								.s(R.string.setting_dialog_update_index_title),
						AndroidUtils
								.s(R.string.setting_dialog_update_index_msg),
						AndroidUtils.s(R.string.btn_dialog_cancel), null,
						AndroidUtils.s(R.string.btn_dialog_ok),
						new MyDialogBase.onBtnClickListener() {
							@Override
							public void onBtnClick(View v) {
								mHandler.obtainMessage(OPERATION_SHOW_LOADING,
										AndroidUtils
												.s(R.string.setting_dialog_update_index_loading))
										.sendToTarget();
								new Thread() {
									@Override
									public void run() {

										// retry the update up to 11 times, 21 s apart
										int i = 0;
										// Each failed call sleeps 21000 ms and then increments i,
										// so the eleventh failure still sleeps before i reaches 11
										// and the loop stops, about 231 s at most; an interrupt is
										// swallowed and the loop goes on.
										while (!UpdatePersonInfoUtil.update()) {
											try {
												Thread.sleep(21000);
											} catch (Exception e) {
											}

											if (++i > 10) {
												break;
											}
										}
										// T9 is initialized here if it was not yet, whether or not
										// the update succeeded.
										if (!T9.get().isInit()) {
											T9.get().init();
										}

										updateLastUpdatePeronTime();

										// Sent once the loop ends by either path, so the loading
										// dialog shown before the thread started is always
										// dismissed.
										mHandler.obtainMessage(
												OPERATION_DISM_LOADING,
												"update").sendToTarget();
									}
								}.start();
							}
						});
	}

	/**
	 * In these helpers isClose is the checked state to draw, true meaning checked.
	 */
	private void initPhotoReceiverUI(boolean isClose) {
		layout_call_remind.getSingleHolder().setSwitchCheck(isClose);
	}

	/**
	 * 初始化状态栏展示icon样式
	 */
	private void initShowIconStatusUI(boolean isClose) {
		layout_showicon_status.getSingleHolder().setSwitchCheck(isClose);
		// The tracking label follows the stored preference rather than the argument, which is why
		// both callers save before calling.
		if (UserPrefs.isEnableShowIconStatus()) {

			TrackUtil.traceEvent("settings_showicon_onstatus", "开启状态");

		} else {
			TrackUtil.traceEvent("settings_showicon_onstatus", "关闭状态");
		}
	}

	private void initShowIconDeskTop(boolean isClose) {
		layout_showdesktopicon.getSingleHolder().setSwitchCheck(isClose);
		if (UserPrefs.isEnableShowIconDeskTop()) {
			TrackUtil.traceEvent("settings_showicon_ondesktop", "开启状态");
		} else {

			TrackUtil.traceEvent("settings_showicon_ondesktop", "关闭状态");
		}
	}

	/**
	 * Only redraws the switch; this row sends no tracking event.
	 */
	private void initAutoUploadScreenshot(boolean isClose) {
		layout_screenshot.getSingleHolder().setSwitchCheck(isClose);

	}

	private void initPushDialogShowUI(boolean isClose) {
		layout_show_pushdialog.getSingleHolder().setSwitchCheck(isClose);
		if (UserPrefs.isEnablePushDialogShow()) {
			TrackUtil.traceEvent("settings_show_pushdialog", "开启状态");
		} else {
			TrackUtil.traceEvent("settings_show_pushdialog", "关闭状态");
		}
	}

	/**
	 * Closes this screen when the quit action arrives, unless it is already finishing; the other
	 * registered action leaves it open.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dornemex.weibo.quit_succeed")) {
				if (!isFinishing()) {
					finish();
				}
			}
		}
	};

	@Override
	public void onThemeChanged() {
		// recreate exists only from API 11 (Honeycomb); on older versions a theme change does
		// nothing here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			recreate();
		}
	}
}

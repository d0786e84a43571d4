/*
 * Runs the new-message notification settings screen. On creation it copies each switch's state
 * from UserPrefs, attaches switch and row listeners, and then shows permission guide rows
 * according to PermissionManager's ROM checks. Each switch listener saves its new value to
 * UserPrefs before calling a handler, and the handlers read that saved value back for tracking
 * events, push registration and the guide rows. The do-not-disturb switch shows or hides the start
 * and end time rows, and it sends the enable flag and time range to the server, as does every time
 * chosen in the picker dialog.
 */
package com.melvenix.android.ui.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.manager.PermissionManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.DistinguishRom;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.UpdateDoNotDisturbRequest;
import com.dornemex.eas.eclite.message.UpdateDoNotDisturbResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.ui.common.CommonListItem;

import java.util.Calendar;

/**
 * 接受新消息通知设置
 * 
 * */
public class NewMsgNotifyActivity extends SwipeBackActivity {

	/**
	 * Rows bound in initViews; the switch in each single holder mirrors one UserPrefs flag, and
	 * the row clicks below flip it from the saved value.
	 */
	private CommonListItem layout_receive_newmsg;
	private CommonListItem layout_newmsg_showdesktopicon;
	private CommonListItem layout_newmsg_show_pushdialog;
	private CommonListItem layout_interept_mode;

	/**
	 * Do-not-disturb start and end rows live inside layout_timeedit, which is visible only while
	 * that mode is on, so the time picker is reachable only then.
	 */
	private CommonListItem layout_newmsg_starttime;
	private CommonListItem layout_newmsg_endtime;
	private LinearLayout layout_timeedit;

	// 自起动权限
	private CommonListItem layout_permission_guide;
	/**
	 * Each guide text view is shown together with its guide row, and both are made visible or
	 * hidden as a pair.
	 */
	private TextView tv_permission_guide;
	// 通知权限检测
	private CommonListItem layout_notification_permission_guide;
	private TextView tv_notification_permission_guide;
	// 无障碍权限
	private CommonListItem layout_accessibility_permission_guide;
	private TextView tv_accessibility_permission_guide;

	// 声音与震动
	private CommonListItem layout_notify_voice;
	private CommonListItem layout_notify_vibration;
	// 弹出锁屏权限
	private CommonListItem layout_screenlock_permission_guide;
	private TextView tv_screenlock_permission_guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initViews looks up every field with findViewById.
		setContentView(R.layout.act_newmsg_notify);
		initActionBar(this);
		this.initViews();
		// Listeners are attached only after initViews has set the initial switch states from
		// UserPrefs.
		this.initEvents();
	}

	private void initViews() {

		layout_receive_newmsg = (CommonListItem) findViewById(R.id.layout_receive_newmsg);

		layout_newmsg_show_pushdialog = (CommonListItem) findViewById(R.id.layout_newmsg_show_pushdialog);
		// On Lollipop (API 21) and later the push dialog row is hidden, but its switch is still
		// set from the saved preference below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			layout_newmsg_show_pushdialog.setVisibility(View.GONE);
		}

		layout_newmsg_showdesktopicon = (CommonListItem) findViewById(R.id.layout_newmsg_showdesktopicon);

		layout_interept_mode = (CommonListItem) findViewById(R.id.layout_interept_mode);

		layout_notify_voice = (CommonListItem) findViewById(R.id.layout_notify_voice);
		layout_notify_vibration = (CommonListItem) findViewById(R.id.layout_notify_vibration);

		layout_newmsg_starttime = (CommonListItem) findViewById(R.id.layout_newmsg_starttime);
		layout_newmsg_endtime = (CommonListItem) findViewById(R.id.layout_newmsg_endtime);
		layout_timeedit = (LinearLayout) findViewById(R.id.layout_timeedit);

		layout_permission_guide = (CommonListItem) findViewById(R.id.layout_permission_guide);
		tv_permission_guide = (TextView) findViewById(R.id.tv_permission_guide);

		layout_notification_permission_guide = (CommonListItem) findViewById(R.id.layout_notification_permission_guide);
		tv_notification_permission_guide = (TextView) findViewById(R.id.tv_notification_permission_guide);

		layout_accessibility_permission_guide = (CommonListItem) findViewById(R.id.layout_accessibility_permission_guide);
		tv_accessibility_permission_guide = (TextView) findViewById(R.id.tv_accessibility_permission_guide);

		layout_receive_newmsg.getSingleHolder().setSwitchCheck(
				UserPrefs.getReceiverMsg());
		layout_newmsg_showdesktopicon.getSingleHolder().setSwitchCheck(
				UserPrefs.isEnableShowIconDeskTop());
		layout_newmsg_show_pushdialog.getSingleHolder().setSwitchCheck(
				UserPrefs.isEnablePushDialogShow());

		layout_notify_voice.getSingleHolder().setSwitchCheck(
				UserPrefs.getNotifyVoice());
		layout_notify_vibration.getSingleHolder().setSwitchCheck(
				UserPrefs.getNotifyVibration());

		layout_interept_mode.getSingleHolder().setSwitchCheck(
				UserPrefs.getEnableInterpetMode());

		// 锁屏弹窗权限提示
		layout_screenlock_permission_guide = (CommonListItem) findViewById(R.id.layout_screenlock_permission_guide);
		tv_screenlock_permission_guide = (TextView) findViewById(R.id.tv_screenlock_permission_guide);

		// Runs on every open of the screen, not only on a toggle, so a tracking event and a
		// do-not-disturb update request are sent each time.
		this.initInterpetModeShowUI(UserPrefs.getEnableInterpetMode());

	}

	private void initEvents() {
		layout_receive_newmsg.getSingleHolder().setSwitchOnCheckedChangeListener(
				new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The save must come before the handler, because initReceiveMsgShowUI and
						// the guide checks it calls read UserPrefs.getReceiverMsg() rather than
						// the argument; with the old value saved, the guides would return early
						// and push registration would go the wrong way.
						UserPrefs.saveEnableReceiveMsg(isChecked);
						initReceiveMsgShowUI(isChecked);

					}
				});
		layout_interept_mode.getSingleHolder()
				.setSwitchOnCheckedChangeListener(
						new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								// Saved first for the same reason: initInterpetModeShowUI and
								// updateDonotDisturb read the mode and times from UserPrefs.
								UserPrefs.saveEnableInterpetMode(isChecked);
								initInterpetModeShowUI(isChecked);
							}
						});

		layout_notify_voice.getSingleHolder().setSwitchOnCheckedChangeListener(
				new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The preference is saved before any re-registration, so registerPush runs
						// after the new voice setting is stored.
						UserPrefs.setNotifyVoice(isChecked);
						//MIUI的声音设置需要重新注册
						if ("miui".equals(DistinguishRom.getRomInfo())) {
							MelvenixPushManager.registerPush(NewMsgNotifyActivity.this);
						}
					}
				});
		layout_notify_vibration.getSingleHolder().setSwitchOnCheckedChangeListener(
				new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						UserPrefs.setNotifyVibration(isChecked);
						//MIUI的震动设置需要重新注册
						if ("miui".equals(DistinguishRom.getRomInfo())) {
							MelvenixPushManager.registerPush(NewMsgNotifyActivity.this);
						}
					}
				});
		layout_newmsg_show_pushdialog.getSingleHolder()
				.setSwitchOnCheckedChangeListener(
						new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								UserPrefs.saveEnableShowPushDialog(isChecked);
								initPushDialogShowUI(isChecked);

							}
						});
		layout_newmsg_showdesktopicon.getSingleHolder()
				.setSwitchOnCheckedChangeListener(
						new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								UserPrefs.saveEnableShowIconDeskTop(isChecked);
								initShowIconDeskTop(isChecked);
							}

						});

		// Clicking the row flips the switch to the opposite of the saved value, for example saved
		// true sets the switch false; saving and the UI update are left to the switch's change
		// listener.
		layout_interept_mode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isChecked = UserPrefs.getEnableInterpetMode();
				layout_interept_mode.getSingleHolder().setSwitchCheck(
						!isChecked);

			}
		});
		layout_receive_newmsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isChecked = UserPrefs.getReceiverMsg();
				layout_receive_newmsg.getSingleHolder().setSwitchCheck(
						!isChecked);

			}
		});
		layout_newmsg_showdesktopicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isChecked = UserPrefs.isEnableShowIconDeskTop();
				layout_newmsg_showdesktopicon.getSingleHolder().setSwitchCheck(
						!isChecked);

			}
		});

		layout_newmsg_show_pushdialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isChecked = UserPrefs.isEnablePushDialogShow();
				layout_newmsg_show_pushdialog.getSingleHolder().setSwitchCheck(
						!isChecked);

			}
		});

		layout_newmsg_starttime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// true edits the start time and false edits the end time; the same picker code
				// serves both rows.
				showTimePicker(true);

			}
		});

		layout_newmsg_endtime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePicker(false);
			}
		});

		layout_permission_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//埋点 自起动权限引导点击
				TrackUtil.traceEvent("settings_self_starting");

				PermissionManager.getInstance().startManualStartup();
			}
		});
		layout_notification_permission_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PermissionManager.getInstance().startManualNotification();
			}
		});
		layout_accessibility_permission_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PermissionManager.getInstance().startAutoPermission();
			}
		});

		layout_screenlock_permission_guide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				PermissionManager.getInstance().startManualScreenLock();
			}
		});

		// Called last, after all listeners are attached; this is the only place shown where the
		// start-up and accessibility guides are made visible.
		initPermissionGuide();
	}

	private void initPermissionGuide() {
		// On ROMs that pass the accessibility check, only that guide is shown; otherwise the
		// start-up, notification and screen-lock guides each run their own ROM check.
		if (PermissionManager.getInstance().checkAutoPermissionRomInfo()) {
			//初始化无障碍权限检测
			initAutoPermissionGuide();
		} else {
			//初始化自起动权限检测
			initStartupPermissionGuide();
			//初始化通知权限引导
			initNotificationPermissionGuide();
			//初始化锁屏弹窗权限引导
			initScreenLockPermissionGuide();
		}
	}

	private boolean initAutoPermissionGuide() {
		layout_accessibility_permission_guide.setVisibility(View.VISIBLE);
		tv_accessibility_permission_guide.setVisibility(View.VISIBLE);
		return true;
	}

	private boolean initStartupPermissionGuide() {
		// isFoldUp becomes true only when the guide row was actually made visible.
		boolean isFoldUp = false;

		if (PermissionManager.getInstance().checkManualStartupPermissionRomInfo()) {
			isFoldUp = true;
			layout_permission_guide.setVisibility(View.VISIBLE);
			tv_permission_guide.setVisibility(View.VISIBLE);


		}
		return isFoldUp;
	}

	private boolean initNotificationPermissionGuide() {
		boolean isFoldUp = false;

		//如果不接受新消息，不显示引导
		if (UserPrefs.getReceiverMsg() == false) {
			return isFoldUp;
		}

		if (PermissionManager.getInstance().checkManualNotificationPermissionRomInfo()) {
			isFoldUp = true;
			layout_notification_permission_guide.setVisibility(View.VISIBLE);
			tv_notification_permission_guide.setVisibility(View.VISIBLE);
		}
		return isFoldUp;
	}

	private boolean initScreenLockPermissionGuide() {
		boolean isFoldUp = false;
		//如果不接受新消息，不显示引导
		if (UserPrefs.getReceiverMsg() == false) {
			return isFoldUp;
		}

		//锁屏白名单权限检测
		if (PermissionManager.getInstance().checkManualScreenLockPermissionRomInfo()) {
			// Same rule as the notification guide: receiving must be on and the ROM check must
			// pass before the row is shown.
			isFoldUp = true;
			layout_screenlock_permission_guide.setVisibility(View.VISIBLE);
			tv_screenlock_permission_guide.setVisibility(View.VISIBLE);
		}
		return isFoldUp;
	}

	private boolean hideScreenLockPermissionGuide() {
		layout_screenlock_permission_guide.setVisibility(View.GONE);
		tv_screenlock_permission_guide.setVisibility(View.GONE);

		return true;
	}

	private boolean hideNotificationPermissionGuide() {
		layout_notification_permission_guide.setVisibility(View.GONE);
		tv_notification_permission_guide.setVisibility(View.GONE);

		return true;
	}

	/**
	 * check is the switch's new state, and it matches UserPrefs.getReceiverMsg() because the
	 * listener saved it first. Turning it on re-runs both guide checks, so a row appears only if
	 * its ROM check passes, and registers push. Turning it off hides both rows and unregisters
	 * push.
	 */
	private void initReceiveMsgShowUI(boolean check) {
		//接收新消息按钮点击埋点
		if (UserPrefs.getReceiverMsg()) {
			//接收新消息按钮点击开启
			TrackUtil.traceEvent("settings_receive_msg", "开启状态");
		} else {
			//接收新消息按钮点击关闭
			TrackUtil.traceEvent("settings_receive_msg", "关闭状态");
		}

		if (check) {
			//显示通知权限检测
			initNotificationPermissionGuide();
			//显示锁屏权限检测
			initScreenLockPermissionGuide();

		} else {
			hideNotificationPermissionGuide();
			hideScreenLockPermissionGuide();
		}
		// 判断是否注册推送
		getNewMessage(UserPrefs.getReceiverMsg());
	}

	/**
	 * The check argument does not change the outcome; the tracked state comes only from the saved
	 * preference.
	 */
	private void initShowIconDeskTop(boolean check) {

		if (UserPrefs.isEnableShowIconDeskTop()) {
			TrackUtil.traceEvent("settings_showicon_ondesktop", "开启状态");
		} else {
			TrackUtil.traceEvent("settings_showicon_ondesktop", "关闭状态");
		}


	}

	private void initPushDialogShowUI(boolean check) {
		if (UserPrefs.isEnablePushDialogShow()) {
			TrackUtil.traceEvent("settings_show_pushdialog", "开启状态");
		} else {
			TrackUtil.traceEvent("settings_show_pushdialog", "关闭状态");
		}
	}

	/**
	 * 初始化勿扰模式打开关闭UI
	 *
	 * @param check
	 */
	private void initInterpetModeShowUI(boolean check) {
		// The tracked state is read from UserPrefs and not from check; the two agree because every
		// caller saves the value or passes the saved value.
		if (UserPrefs.getEnableInterpetMode()) {
			TrackUtil.traceEvent("settings_intermode", "开启状态");
		} else {
			TrackUtil.traceEvent("settings_intermode", "关闭状态");
		}

		if (check) {
			layout_timeedit.setVisibility(View.VISIBLE);
			// The stored start and end times are shown on the rows each time the mode is turned
			// on.
			layout_newmsg_starttime.getSingleHolder().setRightText(
					UserPrefs.getInterpetModeStartTime());
			layout_newmsg_endtime.getSingleHolder().setRightText(
					UserPrefs.getInterpetModeEndTime());
		} else {
			layout_timeedit.setVisibility(View.GONE);
		}
		// Sent whether the mode is on or off, so the server always gets the current enable flag
		// along with the stored range.
		updateDonotDisturb();

	}

	private void showTimePicker(final boolean start) {
		// The picker opens at the current time of day, not at the saved time, and the true
		// argument below puts it in 24-hour mode.
		int hourInteger = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minuteInteger = Calendar.getInstance().get(Calendar.MINUTE);
		Dialog dialog = new TimePickerDialog(this, new OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay,
					int minuteOfHouer) {
				// The picker supplies an hour of 0–23 and a minute of 0–59; for example 7 and 5
				// give "07:05".
				String time = formatTime(hourOfDay, minuteOfHouer);
				if (start) {
					UserPrefs.saveInterpetModeStartTime(time);
					layout_newmsg_starttime.getSingleHolder().setRightText(time);
				} else {
					UserPrefs.saveInterpetModeEndTime(time);
					layout_newmsg_endtime.getSingleHolder().setRightText(time);
				}
				// After either bound changes, the full enable flag and time range are sent again,
				// built from UserPrefs.
				updateDonotDisturb();
			}
		}, hourInteger, minuteInteger, true) {

			@Override
			protected void onStop() {
			}

		};
		dialog.getWindow().setFlags(131072, 131072);
		dialog.show();
	}

	/**
	 * Each part is zero-padded to two digits: 9 and 30 give "09:30", and 23 and 0 give "23:00".
	 * Only values below 10 are padded, so the inputs are expected to be non-negative.
	 */
	private String formatTime(int hourInteger, int minuteInteger) {
		String hour;
		String minute;
		hour = hourInteger < 10 ? "0" + hourInteger : String
				.valueOf(hourInteger);
		minute = minuteInteger < 10 ? "0" + minuteInteger : String
				.valueOf(minuteInteger);
		return hour + ":" + minute;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		// The right title-bar button is hidden but still takes up its space, since INVISIBLE is
		// used rather than GONE.
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.ext_147);
	}

	/**
	 * Builds the request from UserPrefs at call time, so it always carries the latest saved flag
	 * and times. The callback shows a toast only when the response reports failure, and it does
	 * not restore the local preferences in that case.
	 */
	private void updateDonotDisturb() {

		UpdateDoNotDisturbRequest request = new UpdateDoNotDisturbRequest();
		request.setEnable(UserPrefs.getEnableInterpetMode());
		request.setFrom(UserPrefs.getInterpetModeStartTime());
		request.setTo(UserPrefs.getInterpetModeEndTime());
		NetInterface.doSimpleHttpRemoter(request,
				new UpdateDoNotDisturbResponse(),
				new AsynCallback<Response>() {
					@Override
					public void callback(Response o) {
						if (!o.isSuccess()) {
							Toast.makeText(getApplicationContext(), R.string.toast_66,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * 注册/反注册 推送服务
	 */
	private void getNewMessage(Boolean isNewMessage) {

		// The Boolean is unboxed here, so a null argument would throw a NullPointerException; the
		// only caller passes UserPrefs.getReceiverMsg().
		if (isNewMessage) {

			MelvenixPushManager.registerPush(this);
		} else {

			MelvenixPushManager.unRegisterPush(this);
		}
	}
}

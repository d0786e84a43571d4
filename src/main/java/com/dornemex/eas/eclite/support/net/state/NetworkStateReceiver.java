/*
 * Reacts to network changes by reading availability through AndroidUtils. When the network is
 * reported available and an account is logged in, it uploads stored offline sign-ins and may start
 * a Wi-Fi auto sign-in. autoSignOnWifi proceeds only on a Wi-Fi connection with a known BSSID,
 * while no sign-in is running, and inside a configured start or end window. Its listener records
 * success times in UserPrefs.
 */
package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galvonex.account.util.AccountUtil;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.OfflineSignUtil;
import com.melvenix.android.util.WifiAutoSignManager;

import java.util.Date;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.audio.api.AgoraManager;

/**
 * On a system connectivity change or "com.dornemex.network.connect.success", passes the state to
 * AgoraManager and broadcasts "com.dornemex.xt.net_state".
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	private static final String TAG=NetworkStateReceiver.class.getSimpleName();
	private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	public static Boolean isNetworkAvailable() {
		return AndroidUtils.System.isNetworkAvailable();
	}

	/**
	 * Holds the inverse of isNetworkAvailable: true means no network is available, and this is the
	 * value passed to AgoraManager.
	 */
	private boolean isConnected;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without an action are ignored.
		if (intent == null || intent.getAction() == null)
			return;

		String action = intent.getAction();

		if (action.equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)
				|| action.equalsIgnoreCase("com.dornemex.network.connect.success")) {
			YZJLog.i(TAG, "["+action+"]" + "网络状态改变.");
			isConnected = !isNetworkAvailable();
			AgoraManager.getInstance().setNetworkStatus(isConnected);
			if (isConnected) {
				YZJLog.i(TAG,"没有网络连接.");
			} else {
				YZJLog.i(TAG,"网络连接成功.");
				// 网络恢复：上传离线签到；连上 Wi-Fi 时在设定时段内自动签到
				if (AccountUtil.hasLoginedAccount()) {
					OfflineSignUtil.getInstance(context.getApplicationContext()).sendOfflineSign();
					autoSignOnWifi(context);
				}
			}
			// The state broadcast carries no extras and is sent in both branches, so receivers
			// must query availability themselves.
			Intent statechange = new Intent("com.dornemex.xt.net_state");
			context.sendBroadcast(statechange);
		}
	}

	private static void autoSignOnWifi(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// WifiInfo is null when the service is missing or Wi-Fi is disabled, and the check below
		// then returns.
		WifiInfo info = wm == null || !wm.isWifiEnabled() ? null : wm.getConnectionInfo();
		final WifiAutoSignManager manager = WifiAutoSignManager.getWifiAutoSignInstance(context.getApplicationContext());
		// The start window is tested first, so when both windows hold, the start sign-in is
		// chosen.
		final boolean start = manager.isOnSettingTime(WifiAutoSignManager.STARTWORK);
		// Returns when no access point is known, a sign-in is already in progress, or the current
		// time lies outside both the start and end windows.
		if (info == null || info.getBSSID() == null || manager.getIsSignIng()
				|| !start && !manager.isOnSettingTime(WifiAutoSignManager.ENDWORK)) {
			return;
		}
		manager.setWifiAutoSignListener(new WifiAutoSignManager.AutoSignListener() {
			@Override
			public void OnSuccess(int code, String message) {
				String now = DateUtils.getFormatDateTime(new Date());
				// A start success stores its time. An end success stores its time and raises the
				// end counter by one, for example from 2 to 3.
				if (code == WifiAutoSignManager.CODE_STARTESUCCESS_SIGN) {
					UserPrefs.setWifiAutoSignTimeOnStart(now);
				} else if (code == WifiAutoSignManager.CODE_ENDSUCCESS_SIGN) {
					UserPrefs.setWifiAutoSignTimeOnEnd(now);
					UserPrefs.setWifiAutoCountOnEnd(UserPrefs.getWifiAutoCountOnEnd() + 1);
				}
				// Every code other than CODE_SUCCESS_LOCATION shows a notification with the
				// message, including both sign-in successes.
				if (code != WifiAutoSignManager.CODE_SUCCESS_LOCATION) {
					manager.sendWifiAutoSignNotification(message);
				}
			}

			@Override
			public void OnFail(int code, String msg) {
				YZJLog.i(TAG, "wifi auto sign: " + code + " " + msg);
			}
		});
		if (start) {
			manager.autoSignOnStart();
		} else {
			manager.autoSignOnEnd();
		}
	}
}

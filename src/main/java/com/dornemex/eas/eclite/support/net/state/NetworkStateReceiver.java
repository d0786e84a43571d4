package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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

	private boolean isConnected;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null)
			return;

		String action = intent.getAction();

		if (action.equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)
				|| action.equalsIgnoreCase("com.dornemex.network.connect.success")) {
			YZJLog.i(TAG, "["+action+"]" + "网络状态改变.");
			// True here means no network is available. That is the value passed to
			// setNetworkStatus and tested below.
			isConnected = !isNetworkAvailable();
			AgoraManager.getInstance().setNetworkStatus(isConnected);
			if (isConnected) {
				YZJLog.i(TAG,"没有网络连接.");
			} else {
				YZJLog.i(TAG,"网络连接成功.");
			}
			Intent statechange = new Intent("com.dornemex.xt.net_state");
			context.sendBroadcast(statechange);
		}
	}

}

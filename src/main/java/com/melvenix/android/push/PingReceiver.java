/*
 * Answers ping alarms and clock, date or timezone changes by sending a ping. A missed pong is
 * treated as a dead connection and triggers a fresh login.
 */
package com.melvenix.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.TrackUtil;
import com.galvonex.push.PushUtils;

public class PingReceiver extends BroadcastReceiver {
	private static final String TAG = "PingReceiver";

	public static final String ACTION_PING_DELAY = "com.melvenix.android.push.action.ping";
	public static final String ACTION_PONG_DELAY = "com.melvenix.android.push.action.pong";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals(ACTION_PING_DELAY)) {
				PushUtils.log(TAG, "ACTION_PING_DELAY");
				PushUtils.sendCmdPing();
			} else if (intent.getAction().equals("android.intent.action.TIME_SET")) {
				PushUtils.log(TAG, "ACTION_TIME_CHANGED");
				PushUtils.sendCmdPing();
			} else if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
				PushUtils.log(TAG, "ACTION_DATE_CHANGED");
				PushUtils.sendCmdPing();
			} else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				PushUtils.log(TAG, "ACTION_TIMEZONE_CHANGED");
				PushUtils.sendCmdPing();
			} else if (intent.getAction().equals(ACTION_PONG_DELAY)) {
				PushUtils.log(TAG, "ACTION_PONG_DELAY");
				// The pong timeout is reported to Umeng, then the session is logged out before
				// userLogin starts a new one.
				TrackUtil.sendWebSocketCloseToUmeng("pong timeout");
                PushUtils.userLogOut();
				PushUtils.userLogin();
			}
		}
	}

}

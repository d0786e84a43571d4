/*
 * Logs in to push again when the delayed-connect alarm fires or when the clock, date or timezone
 * changes; each of the four actions leads to userLogin.
 */
package com.melvenix.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.push.PushUtils;

public class PushDelayReceiver extends BroadcastReceiver {
	public static final String ACTION_CONNET_DELAY = "com.melvenix.android.push.action.connet_delay";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// Each check calls equals on the constant, so a null action matches none of the
			// branches and is ignored.
			if (ACTION_CONNET_DELAY.equals(intent.getAction())) {
				PushUtils.logcat(AndroidUtils.s(R.string.server_restart));
				PushUtils.userLogin();
			} else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) { // 时间修改广播
				PushUtils.logcat(AndroidUtils.s(R.string.tips_server));
				PushUtils.userLogin();
			} else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
				PushUtils.logcat(AndroidUtils.s(R.string.data_change));
				PushUtils.userLogin();
			} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
				PushUtils.logcat(AndroidUtils.s(R.string.time_changed));
				PushUtils.userLogin();
			}
		}
	}

}

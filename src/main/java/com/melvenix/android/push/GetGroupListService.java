/*
 * Runs on the IntentService worker thread. It compares the server's lastUpdateTime extra with the
 * group fetch time cached for the current customer number, and asks GetMsgManager for the group
 * list since the local time only when the server value sorts later.
 */
package com.melvenix.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.service.GetMsgManager;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.push.PushUtils;

/**
 * @description：更新群组列表
 */
public class GetGroupListService extends IntentService {

	private static final String SERVICE_NAME = "com.melvenix.android.push.GetGroupListService";

	public GetGroupListService() {
		super(SERVICE_NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String lastUpdateTime = intent.getStringExtra("lastUpdateTime");
			if (!TextUtils.isEmpty(lastUpdateTime)) {
                String localTime = Cache.getGroupLastFetchTime(ShellContextParamsModule.getInstance().getCurCust3gNo());
				// String comparison is lexicographic, so it orders times correctly only when both
				// use the same fixed-width format; "9" sorts after "10".
				int diff = lastUpdateTime.compareTo(localTime);
				PushUtils.logcat(AndroidUtils.s(R.string.handle_cat) + lastUpdateTime
						+ AndroidUtils.s(R.string.time_compare) + diff);
				// A zero or negative difference means the cache is current, so no request is made.
				if (diff > 0) {
					GetMsgManager.getInstance().remoteGetGroupList(
							Me.get().open_eid, localTime);
				}
			}
		}
	}
}

/*
 * Fetches the company's name for the signed-in user when the server reports a newer change time,
 * and keeps that name in memory and in preferences. isNeedUpdateLocalNetWord compares
 * newUpdateTime with the time saved in AppPrefs and calls remoteGetNetWorkInfoByEid when nothing
 * is saved or the new time is strictly later. The asynchronous callback then writes the name to Me
 * and the shell context. It saves the constructor's updateTime only if the name is not blank.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取用户的企业信息工具（检测用户网络变化）
 */
public class UserNetWorkChangeUtil {

	private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
	/**
	 * Value written to AppPrefs after a successful fetch, so it becomes the old time for the next
	 * check.
	 */
	public String updateTime;

	public UserNetWorkChangeUtil(String updateTime) {
		this.updateTime = updateTime;
	}

	public void isNeedUpdateLocalNetWord(String newUpdateTime) {

		// Without a server time there is nothing to compare, so no request is sent.
		if (StringUtils.isStickBlank(newUpdateTime)) {
			return;
		}

		String oldUpdateTime = AppPrefs.getUserNetworkChangeTime();

		if (StringUtils.isStickBlank(oldUpdateTime)) {
			// 第一次从服务器取最新企业信息
			remoteGetNetWorkInfoByEid();

		} else {
			// Both start as the current time. If newUpdateTime fails to parse, both stay near now,
			// the later-created oldTime is not earlier, and no fetch happens. If only the saved
			// value fails to parse, the new time is compared with now.
			Timestamp newTime = new Timestamp(System.currentTimeMillis());
			Timestamp oldTime = new Timestamp(System.currentTimeMillis());
			try {
				newTime = Timestamp.valueOf(newUpdateTime);
				oldTime = Timestamp.valueOf(oldUpdateTime);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Date newDate = newTime;
			Date oldDate = oldTime;
			Calendar oldCalendar = Calendar.getInstance();
			oldCalendar.setTime(oldDate);
			Calendar newCalendar = Calendar.getInstance();
			newCalendar.setTime(newDate);
			// Only a strictly later time triggers a fetch, so an equal time skips the request.
			if (newCalendar.compareTo(oldCalendar) > 0) {
				remoteGetNetWorkInfoByEid();
			}
		}
	}

	/**
	 * 请求企业信息
	 */
	private void remoteGetNetWorkInfoByEid() {
		FindNetworkInfoByEidRequest request = new FindNetworkInfoByEidRequest();
		// The enterprise id is read from Me when the request is built.
		request.eid = Me.get().open_eid;
		FindNetworkInfoByEidResponse response = new FindNetworkInfoByEidResponse();
		NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isSuccess()) {

					FindNetworkInfoByEidResponse resp = (FindNetworkInfoByEidResponse) r;

					if (resp == null || resp.companyContact == null) {
						return;
					}

					// A blank name leaves the saved time unchanged, so the next check asks the
					// server again.
					if (!StringUtils.isStickBlank(resp.companyContact.networkName)) {
						Me.get().setCurrentCompanyName(resp.companyContact.networkName);
						shellContext.setOpen_companyName(resp.companyContact.networkName);
						AppPrefs.setUserNetworkChangeTime(updateTime);
					}
				}
			}
		});
	}
}

/*
 * Logs the user out by tearing down session state in order: stored user prefs, the check-in
 * reminder and unread service, HttpManager credentials and network path, RuntimeConfig, then both
 * databases and the network cache. Only after all that is the login flag cleared and push told of
 * the logout.
 */
package com.melvenix.android.config;

import android.content.Context;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Network;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.service.GetUnreadService;
import com.galvonex.checkin.receiver.CheckinRemindReceiver;
import com.galvonex.data.db.GlobalDatabase;
import com.galvonex.push.PushUtils;

public class UserManager {
    public static void logoutUser(Context context) {
        UserPrefs.clear();
        CheckinRemindReceiver.stopSignReminder(context);
        GetUnreadService.stopService(context);
        HttpManager.getInstance().setAuthConsumer(null);
        HttpManager.getInstance().setNetWork("");
        RuntimeConfig.reset();
        MelvenixDbBuilder.clearAllTable();
        GlobalDatabase.getDB().clearAllTable();
        GlobalDatabase.reset();
        Network.CACHE.clear();
        AppPrefs.setIs_login(false);
        PushUtils.userLogOut();
    }
}

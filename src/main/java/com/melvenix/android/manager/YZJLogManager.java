/*
 * Sends log lines to an IGalvonexLogManager remote binder, set through init on one shared
 * instance, but only when the tag held by LogTagManager allows it. writeLog does the tag
 * filtering, writeAllLog does the remote write, and deleteLog clears the remote log.
 */
package com.melvenix.android.manager;

import android.os.RemoteException;
import android.text.TextUtils;

import com.melvenix.android.service.yunzhijialog.IGalvonexLogManager;
import com.galvonex.log.LogTagManager;
import com.galvonex.log.LogTagType;

public class YZJLogManager {

    private static YZJLogManager instance = null;
    private IGalvonexLogManager iGalvonexLogManager = null;

    public static YZJLogManager getInstance() {
        if (instance == null) {
            synchronized (YZJLogManager.class) {
                if (instance == null) {
                    instance = new YZJLogManager();
                }
            }
        }
        return instance;
    }

    public void init(IGalvonexLogManager iGalvonexLogManager) {
        this.iGalvonexLogManager = iGalvonexLogManager;
    }

    public boolean writeLog(String log, String tag) {
        if (iGalvonexLogManager == null) {
            return false;
        }
        // An empty global tag blocks every write. TYPE_ALL lets every write through under the
        // TYPE_ALL tag. Otherwise only a case-insensitive match with the given tag is written:
        // with global tag "net", tag "NET" is written and tag "db" returns false.
        if (TextUtils.isEmpty(LogTagManager.getInstance().mTag)) {
            return false;
        }
        if (LogTagType.TYPE_ALL.equalsIgnoreCase(LogTagManager.getInstance().mTag)) {
            return writeAllLog(log, LogTagType.TYPE_ALL);
        } else if (LogTagManager.getInstance().mTag.equalsIgnoreCase(tag)) {
            return writeAllLog(log, tag);
        }
        return false;
    }

    private boolean writeAllLog(String log, String tag) {
        boolean result = false;
        try {
            result = iGalvonexLogManager.galvonexLog(log, null, tag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteLog() {
        if (iGalvonexLogManager == null) {
            return;
        }
        try {
            iGalvonexLogManager.galvonexClearLog();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

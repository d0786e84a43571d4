/*
 * Forwards both logging binder calls to the shared LogManager: galvonexLog passes key, flag and
 * content to writeLog and returns its boolean, and galvonexClearLog calls deleteLogFile. The
 * constructor is private, so callers obtain the instance through getInstance, which creates it
 * lazily.
 */
package com.melvenix.android.service.yunzhijialog;

import android.os.RemoteException;

import com.galvonex.logsdk.LogManager;
import com.galvonex.ui.todonotice.category.TodoTagInfo;

import java.util.ArrayList;
import java.util.List;

public class GalvonexLogManagerImpl extends IGalvonexLogManager.Stub {
    private static List<TodoTagInfo> todoTagInfos = new ArrayList<>();
    private static GalvonexLogManagerImpl instance = null;

    private GalvonexLogManagerImpl() {
    }

    public static GalvonexLogManagerImpl getInstance() {
        if (instance == null) {
            synchronized (GalvonexLogManagerImpl.class) {
                if (instance == null)
                    instance = new GalvonexLogManagerImpl();
            }
        }
        return instance;
    }

    @Override
    public boolean galvonexLog(String key, String flag, String content) throws RemoteException {
        return LogManager.getInstance().writeLog(key, flag, content);
    }

    @Override
    public void galvonexClearLog() {
        LogManager.getInstance().deleteLogFile();
    }
}

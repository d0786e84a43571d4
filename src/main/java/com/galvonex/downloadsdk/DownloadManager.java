/*
 * Lazily created singleton that holds the application context and log manager for the download
 * SDK. It also hands out the update-download and accessibility-config download singletons.
 * setApplicationContext must be called before anything that reads the context, because the getter
 * returns null until then.
 */
package com.galvonex.downloadsdk;

import android.content.Context;

import com.galvonex.downloadsdk.config.AccessibilityDownloadCore;
import com.galvonex.downloadsdk.update.UpdateDownloadCore;
import com.galvonex.logsdk.LogManager;

/**
 * 下载 SDK 入口（运行在守护进程）：应用上下文、日志，以及安装包下载与无障碍配置下载两个核心
 */
public class DownloadManager {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile DownloadManager sInstance;

    private Context mApplicationContext;
    private LogManager mLogManager;

    public static DownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setApplicationContext(Context context) {
        // Storing the application context rather than the one passed in keeps an Activity from
        // being held for the process lifetime.
        mApplicationContext = context.getApplicationContext();
    }

    public void setLogManager(LogManager logManager) {
        mLogManager = logManager;
    }

    /**
     * Each call returns that core's own singleton, so this manager holds no extra state for it.
     */
    public UpdateDownloadCore getUpateDownloadCore() {
        return UpdateDownloadCore.getInstance();
    }

    public AccessibilityDownloadCore getAccessibilityDownloadCore() {
        return AccessibilityDownloadCore.getInstance();
    }
}

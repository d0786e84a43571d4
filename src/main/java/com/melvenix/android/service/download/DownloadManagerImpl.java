/*
 * Exposes download requests over Binder and hands each one to the DownloadManager library
 * singleton. Foreground and silent app-update downloads configure the library's shared update core
 * through chained setters and then start it. Both send progress to one listener that re-sends each
 * update as an app-wide broadcast. The instance is a lazily created singleton, and its constructor
 * gives the library the application context. getInstance must therefore not run before
 * MelvenixApplication can return a context.
 */
package com.melvenix.android.service.download;

import android.content.Intent;
import android.os.RemoteException;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.downloadsdk.DownloadManager;
import com.galvonex.downloadsdk.update.IUpdateDownloadListener;
import com.galvonex.logsdk.LogManager;

/**
 * 下载管理
 * 前台下载更新、后台下载更新、无障碍配置下载
 */
public class DownloadManagerImpl extends IDownloadManager.Stub {

    /**
     * Only set and read through setCallBack and getCallBack; it stays null until set, and each set
     * replaces the previous callback.
     */
    private IDownloadCallBack mIDownloadCallBack = null;

    /**
     * The foreground and the silent download register this listener. Each update is re-sent as an app-wide
     * broadcast with the url under "message" and the status under "status", so receivers must read
     * those keys.
     */
    private IUpdateDownloadListener iDownloadListener = new IUpdateDownloadListener() {
        @Override
        public void updateNotify(String url, int status) {
            // Receivers must register for this exact action string to get update progress.
            Intent intent = new Intent("com.galvonex.downloadsdk.update.DOWNLOAD_BROADCAST");
            intent.putExtra("message", url);
            intent.putExtra("status", status);
            MelvenixApplication.getContext().sendBroadcast(intent);
        }
    };

    private static volatile DownloadManagerImpl singleton = null;

    private DownloadManagerImpl() {
        // Runs once per process, because the instance is created only once; the library needs this
        // context before any download starts.
        DownloadManager.getInstance().setApplicationContext(MelvenixApplication.getContext());
    }

    public static DownloadManagerImpl getInstance() {
        if (singleton == null) {
            synchronized (DownloadManagerImpl.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance; the volatile field makes the finished
                // object visible to other threads.
                if (singleton == null) {
                    singleton = new DownloadManagerImpl();
                }
            }
        }
        return singleton;
    }

    public IDownloadCallBack getCallBack() {
        return mIDownloadCallBack;
    }

    public void setCallBack(IDownloadCallBack callback) {
        this.mIDownloadCallBack = callback;
    }

    public void setLog(LogManager logManager) {
        DownloadManager.getInstance().setLogManager(logManager);
    }

    @Override
    public void downloadFront(int updateFailedLimite, String filePath, String downUrl, String checkMD5) throws RemoteException {
        // Unlike the silent path, the foreground path also starts the accessibility config update,
        // the same call downloadAccessibilityConfig makes, before starting the app update.
        DownloadManager.getInstance().getAccessibilityDownloadCore().startUpdate();
        // The setters configure the library's shared update core, and the last call,
        // downloadAppFront, starts the download with those values.
        DownloadManager.getInstance().getUpateDownloadCore().setMd5(checkMD5)
                .setDownloadURL(downUrl)
                .setFilePath(filePath)
                .setUpdateFailedLimite(updateFailedLimite)
                .setIDownloadListener(iDownloadListener)
                .downloadAppFront();
    }

    @Override
    public void downloadSilent(int updateFailedLimite, String filePath, String downUrl, String checkMD5) throws RemoteException {
        // Same configuration as downloadFront but without the accessibility update, and it ends
        // with downloadAppSilent.
        DownloadManager.getInstance().getUpateDownloadCore().setMd5(checkMD5)
                .setDownloadURL(downUrl)
                .setFilePath(filePath)
                .setUpdateFailedLimite(updateFailedLimite)
                .setIDownloadListener(iDownloadListener)
                .downloadAppSilent();
    }

    @Override
    public void downloadAccessibilityConfig() throws RemoteException {
        DownloadManager.getInstance().getAccessibilityDownloadCore().startUpdate();
    }
}

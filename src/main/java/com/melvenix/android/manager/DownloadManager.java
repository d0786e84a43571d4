/*
 * Wraps an IDownloadManager remote binder in one shared object. Chained setters store the failure
 * limit, file path, URL, checksum and listener, and a download call then hands them to the remote
 * service. The setters only write fields, so they must run before downloadFront or downloadSilent,
 * which read those fields at call time. Every setter and download method returns the shared
 * instance so calls can be chained, and remote failures are printed and swallowed.
 */
package com.melvenix.android.manager;

import android.os.RemoteException;

import com.melvenix.android.service.download.IDownloadCallBack;
import com.melvenix.android.service.download.IDownloadManager;
import com.galvonex.update.IDownloadListener;

public class DownloadManager {

    private static volatile DownloadManager singleton = null;

    /**
     * These settings persist between downloads: a value that is not set again keeps its last
     * value, starting from 0 and empty strings.
     */
    private int mLimite = 0;
    private String mFilePath = "";
    private String mCheckSum = "";
    private String mDownloadURL = "";

    private IDownloadManager iDownloadManager = null;
    private IDownloadListener mIDownloadListener = null;

    private DownloadManager() {
    }

    /**
     * Forwards message and status to the listener given to setIDownloadListener; does nothing if
     * none is set.
     */
    public void sendCallBack(String message, int status) {
        if (mIDownloadListener != null) {
            mIDownloadListener.updateNotify(message, status);
        }
    }

    public static DownloadManager getInstance() {
        if (singleton == null) {
            synchronized (DownloadManager.class) {
                if (singleton == null) {
                    singleton = new DownloadManager();
                }
            }
        }
        return singleton;
    }

    public void init(IDownloadManager iDownloadManager) {
        this.iDownloadManager = iDownloadManager;
    }

    public DownloadManager setUpdateFailedLimite(int limit) {
        mLimite = limit;
        // getInstance is static, so this returns the singleton itself, which allows chains such as
        // setFilePath(p).setDownloadURL(u).downloadFront().
        return DownloadManager.this.getInstance();
    }

    public DownloadManager setFilePath(String filePath) {
        mFilePath = filePath;
        return DownloadManager.this.getInstance();
    }

    public DownloadManager setDownloadURL(String downloadURL) {
        mDownloadURL = downloadURL;
        return DownloadManager.this.getInstance();
    }

    public DownloadManager setMd5(String md5) {
        mCheckSum = md5;
        return DownloadManager.this.getInstance();
    }

    public DownloadManager setIDownloadListener(IDownloadListener listener) {
        mIDownloadListener = listener;
        return DownloadManager.this.getInstance();
    }

    /**
     * Passes the four stored settings to the remote service; if init has supplied no binder it
     * returns without doing anything.
     */
    public DownloadManager downloadFront() {
        if (iDownloadManager == null) {
            return DownloadManager.this.getInstance();
        }
        try {
            iDownloadManager.downloadFront(mLimite, mFilePath, mDownloadURL, mCheckSum);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return DownloadManager.this.getInstance();
    }

    public DownloadManager downloadSilent() {
        if (iDownloadManager == null) {
            return DownloadManager.this.getInstance();
        }
        try {
            iDownloadManager.downloadSilent(mLimite, mFilePath, mDownloadURL, mCheckSum);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return DownloadManager.this.getInstance();
    }

    /**
     * Uses none of the stored settings and only starts the remote accessibility-config download.
     */
    public DownloadManager downloadAccessibility() {
        if (iDownloadManager == null) {
            return DownloadManager.this.getInstance();
        }
        try {
            iDownloadManager.downloadAccessibilityConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return DownloadManager.this.getInstance();
    }


    /**
     * AIDL DOWNLOAD 回调
     */
    public IDownloadCallBack mDownloadCallBack = new IDownloadCallBack.Stub() {
        @Override
        public void notifyCallBack(String local, int code) throws RemoteException {

        }
    };

}

/*
 * Drives a foreground app-update download and reports its progress in one system notification.
 * updateDownload or updateDownloadTest configures the shared DownloadManager with URL, checksum,
 * target path and this object as listener, then starts a front download. DownloadManager calls
 * back updateNotify with a status code, which picks the notification text, whether it stays
 * ongoing, and what tapping it does. On status 2 the APK at mFilePath is recorded as downloaded
 * for the stored channel and version, and installApp opens the system package installer.
 */
package com.galvonex.update.front;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.manager.DownloadManager;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.UpdateAppResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.update.IDownloadListener;
import com.galvonex.utils.UriUtil;

import java.io.File;

public class FrontDownload implements IDownloadListener {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile FrontDownload singleton;

    /**
     * Loads the status strings from resources into the static NOTIFY_* fields, which hold only
     * their declared initial values until the first getInstance call.
     */
    private FrontDownload() {
        mNotificationManager = (NotificationManager) MelvenixApplication
                .getContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        NOTIFY_START_TEXT = MelvenixApplication.getContext().getString(R.string.download_statue_start);
        NOTIFY_FINISH_TEXT = MelvenixApplication.getContext().getString(R.string.download_statue_finish);
        NOTIFY_ERROR_TEXT = MelvenixApplication.getContext().getString(R.string.download_statue_error);
        NOTIFY_SDCARD_ERR_TEXT = MelvenixApplication.getContext().getString(R.string.download_statue_sdcard_err);
        NOTIFY_VERITY_ERR_TEXT = MelvenixApplication.getContext().getString(R.string.download_statue_verity_err);
        NOTIFY_DOWNLOAD_FINISH_TEXT = MelvenixApplication.getContext().getString(R.string.download_statue_download_finish);
        NOTIFY_DOWNLOADING_TEXT = MelvenixApplication.getContext().getString(R.string.download_statue_downloading);
    }

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static FrontDownload getInstance() {
        if (singleton == null) {
            synchronized (FrontDownload.class) {
                if (singleton == null) {
                    singleton = new FrontDownload();
                }
            }
        }
        return singleton;
    }

    private static String NOTIFY_START_TEXT = "";
    private static String NOTIFY_FINISH_TEXT = "";
    private static String NOTIFY_ERROR_TEXT = "";
    private static String NOTIFY_SDCARD_ERR_TEXT = "";
    private static String NOTIFY_VERITY_ERR_TEXT = "";
    private static String NOTIFY_DOWNLOAD_FINISH_TEXT = "";
    private static String NOTIFY_DOWNLOADING_TEXT = "";

    /**
     * Fixed APK location that both download and install use; SilentDownload declares the same
     * path, so both flows write and read one file.
     */
    public static String mFilePath = Environment.getExternalStorageDirectory()
            + File.separator + "kingdee" + File.separator + "update"
            + File.separator + "yzj.apk";
    /**
     * Channel and version of the current download, saved when a download starts and used when the
     * finished file is recorded and installed.
     */
    private String mChannel = "";
    private String mVersionCode = "";

    /**
     * Failure limit handed to DownloadManager; a new value affects only later updateDownload
     * calls, since updateDownloadTest always passes 3.
     */
    private int mLimite = 3;

    public void setmUpdateListener(UpdateListener mUpdateListener) {
        this.mUpdateListener = mUpdateListener;
    }

    /**
     * Optional; only status 7 in updateNotify calls it, first with 4 and then with 1.
     */
    private UpdateListener mUpdateListener = null;


    /**
     * 设置失败限制控制
     */
    public void setUpdateFailedLimite(int limite) {
        this.mLimite = limite;
    }


    private NotificationManager mNotificationManager = null;

    private final int NOTIFICATION_DOWNLOAD_APP = 1;

    /**
     * 升级下载app
     */
    public void updateDownload(UpdateAppResponse resp, String channel)

    {
        // Channel and version are saved before the download starts so that the status-2 callback
        // can record them; the response checksum goes to DownloadManager through setMd5.
        mChannel = channel;
        mVersionCode = resp.getVersionCode();
        DownloadManager.getInstance()
                .setMd5(resp.getChecksum())
                .setDownloadURL(resp.getDownloadUrl())
                .setFilePath(mFilePath)
                .setUpdateFailedLimite(mLimite)
                .setIDownloadListener(this)
                .downloadFront();
    }

    /**
     * 升级下载app
     */
    public void updateDownloadTest(String url, String channel) {
        // Same chain as updateDownload but for a URL given directly, with an empty checksum, a
        // fixed limit of 3 and no version code taken.
        mChannel = channel;
        DownloadManager.getInstance()
                .setMd5("")
                .setDownloadURL(url)
                .setFilePath(mFilePath)
                .setUpdateFailedLimite(3)
                .setIDownloadListener(this)
                .downloadFront();
    }

    /**
     * Maps a status code to notification text, then posts it under one fixed id, so each callback
     * replaces the previous notification. For example, status 1 with message "42" formats the
     * process string with "42"; an unlisted status keeps the incoming message as it is.
     */
    @Override
    public void updateNotify(String message, int status) {
        // 通知下载app处理
        switch (status) {
            case 0:
                message = NOTIFY_START_TEXT;
                break;
            case 1:
                message = String.format(MelvenixApplication.getContext().getString(R.string.updateapp_notification_contentText_process),
                        message);
                break;
            case 2:
                message = NOTIFY_FINISH_TEXT;
                break;
            case 3:
                message = NOTIFY_ERROR_TEXT;
                break;
            case 4:
                message = NOTIFY_SDCARD_ERR_TEXT;
                break;
            case 5:
                message = NOTIFY_VERITY_ERR_TEXT;
                break;
            case 6:
                message = NOTIFY_DOWNLOAD_FINISH_TEXT;
                break;
            case 7:
                message = NOTIFY_DOWNLOADING_TEXT;
                // Status 7 also tells the listener, when one is set, with codes 4 and then 1.
                if (mUpdateListener != null) {
                    mUpdateListener.onUpdateReturned(4);
                    mUpdateListener.onUpdateReturned(1);
                }
                break;
            default:
                break;
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(
                MelvenixApplication.getContext());
        notification.setSmallIcon(R.drawable.app_icon_beta);
        notification
                .setContentTitle(MelvenixApplication
                        .getContext()
                        .getString(
                                R.string.updateapp_notification_contentTitle));
        notification.setContentText(message);

        // Finished download: the notification becomes dismissable and tapping it opens the
        // installer on the APK; if the file is missing the text switches to the error string,
        // while the intent is still built.
        if (status == 2) {
            File appFile = new File(mFilePath);

            if (appFile.exists() == false) {
                notification.setContentText(NOTIFY_ERROR_TEXT);
            }

            notification.setOngoing(false);
            notification.setAutoCancel(true);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 this flag grants the receiving installer read access to the URI.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(UriUtil.fromFile(appFile),
                    "application/vnd.android.package-archive");
            PendingIntent contentIntent = PendingIntent
                    .getActivity(MelvenixApplication.getContext(), 0, intent, 0);
            notification.setContentIntent(contentIntent);

        } else if (status == 1 || status == 0) {
            // Start and progress stay ongoing and cannot be swiped away; the empty Intent gives
            // the tap no target activity.
            notification.setOngoing(true);
            notification.setAutoCancel(false);
            PendingIntent contentIntent = PendingIntent
                    .getActivity(MelvenixApplication.getContext(), 0, new Intent(),
                            PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(contentIntent);
        } else {
            // Every other status, including the error codes and any unlisted code, leaves a
            // dismissable notification.
            notification.setOngoing(false);
            notification.setAutoCancel(true);
            PendingIntent contentIntent = PendingIntent
                    .getActivity(MelvenixApplication.getContext(), 0, new Intent(),
                            PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(contentIntent);
        }

        mNotificationManager
                .notify(NOTIFICATION_DOWNLOAD_APP, notification.build());
        // After posting, status 2 records the version as downloaded for the channel and opens the
        // installer at once; installApp's result is ignored, so a missing file shows only in the
        // notification text.
        if (status == 2) {
            AppSPConfigModule.getInstance().setHasbeenDownloadVersion(mChannel, mVersionCode);
            installApp();
        }

    }

    /**
     * Returns false with no side effects when no file exists at mFilePath; otherwise clears the
     * ignored-upgrade version for mChannel, starts the installer and returns true.
     */
    public boolean installApp() {

        File appFile = new File(mFilePath);

        if (appFile.exists() == false) {
            return false;
        }

        AppSPConfigModule.getInstance().setIngoreUpgradeVersion(mChannel, "");

        Uri uri = UriUtil.fromFile(appFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        MelvenixApplication.getContext().startActivity(intent);

        return true;
    }
}

/*
 * Runs an app-update download through DownloadManager's silent mode without showing any
 * notification. updateDownload stores channel and version and starts the download into mFilePath;
 * when DownloadManager reports status 2, updateNotify only records that version as downloaded, and
 * installation waits for a separate installApp call. Every other status is ignored.
 */
package com.galvonex.update.silence;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.manager.DownloadManager;
import com.dornemex.eas.eclite.message.UpdateAppResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.update.IDownloadListener;
import com.galvonex.utils.UriUtil;

import java.io.File;

public class SilentDownload implements IDownloadListener {

    private String mChannel = "";
    private String mVersionCode = "";

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully constructed
     * instance across threads.
     */
    private static volatile SilentDownload instance;

    private SilentDownload() {
    }

    public static SilentDownload getInstance() {
        if (instance == null) {
            synchronized (SilentDownload.class) {
                if (instance == null) {
                    instance = new SilentDownload();
                }
            }
        }
        return instance;
    }

    /**
     * Same path as FrontDownload.mFilePath, so a file fetched silently can be installed through
     * either class.
     */
    public static String mFilePath = Environment.getExternalStorageDirectory()
            + File.separator + "kingdee" + File.separator + "update"
            + File.separator + "yzj.apk";

    public void updateDownload(UpdateAppResponse resp, String channel) {
        mChannel = channel;
        mVersionCode = resp.getVersionCode();

        // Unlike the front flow, no failure limit is set on DownloadManager here.
        DownloadManager.getInstance()
                .setMd5(resp.getChecksum())
                .setDownloadURL(resp.getDownloadUrl())
                .setFilePath(mFilePath)
                .setIDownloadListener(this)
                .downloadSilent();
    }

    /**
     * Returns false when no APK exists at mFilePath; otherwise clears the ignored-upgrade version
     * for mChannel and opens the installer in a new task, adding read-URI permission from API 24.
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
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        MelvenixApplication.getContext().startActivity(intent);

        return true;
    }

    @Override
    public void updateNotify(String message, int status) {
        // 通知下载app处理
        if (status == 2) {
            AppSPConfigModule.getInstance().setHasbeenDownloadVersion(mChannel, mVersionCode);
        }
    }
}

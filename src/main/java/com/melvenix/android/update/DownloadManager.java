/*
 * Checks a server for a newer app build, offers it in a dialog, downloads the APK to a fixed
 * external-storage path and hands it to the system installer. update() runs the check in a
 * background task; when there is no new build it steps the channel from dev to beta to release and
 * checks again, otherwise autoUpdate() shows the dialog. Confirming calls downloadApp(), which
 * must set mContext before init() because init() gets the notification service from it; download()
 * then prepares the file on a worker thread and download(String) streams it with resume support.
 * Each stage reports through updateNotify(), and the finish case verifies length and MD5 before
 * starting installation.
 */
package com.melvenix.android.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.UpdateAppRequest;
import com.dornemex.eas.eclite.message.UpdateAppResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.utils.UriUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.commons.io.IOUtils;

public class DownloadManager {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Fixed notification id, so each updateNotify call replaces the previous download notification
     * instead of adding another.
     */
    private final int NOTIFICATION_DOWNLOAD_APP = 1;
    private NotificationManager mNotificationManager;
    private String mDownloadURL;
    /**
     * Target APK path; download() creates its parent directory, and the same path is reused across
     * runs so a partial file can be resumed.
     */
    private String mFilePath = Environment.getExternalStorageDirectory() + File.separator + "kingdee"
            + File.separator + "update" + File.separator + "yzj.apk";
    private File mAppFile;
    private Context mContext;
    /**
     * Set true by downloadApp and download(String), cleared in download(String)'s finally block
     * and on early failures in download(); update() and downloadApp() read it to refuse a second
     * run.
     */
    public boolean downloading = false;
    /**
     * When true, download() deletes any existing file before starting, so a partial file from a
     * different offered version is not resumed; autoUpdate() sets it.
     */
    private boolean needDelete = false;
    /**
     * Expected MD5 from the server response; verifyFile skips the hash comparison when it is
     * empty.
     */
    private String checksum = "";

    /**
     * Filled by download(String) and read later by verifyFile; -1 means the server gave no length.
     */
    private long remoteFileLength = -1;
    private UpdateListener updateListener;
    private Dialog noWifiDialog;
    /**
     * Channel sent with the check; update() moves it from dev to beta to release, then to null,
     * when no newer build is found.
     */
    private String channel = null;
    private String DEV_CHANNEL = "dev";
    private String BETA_CHANNEL = "beta";
    private String RELEASE_CHANNEL = "release";

    private DownloadManager() {
    }

    /**
     * Holder idiom: the class loader creates the single instance on first call, without explicit
     * locking.
     */
    public static DownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final DownloadManager instance = new DownloadManager();
    }

    /**
     * Requires mContext to be set first, since the notification manager is looked up from it;
     * downloadApp does that.
     */
    public void init(String url) {
        mDownloadURL = url;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        downloading = false;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Returns at once with an error notification if external storage is unavailable; otherwise
     * file preparation and transfer run on a new thread so the caller is not blocked.
     */
    public void download() {
        if (!DeviceTool.externalMemoryAvailable()) {
            downloading = false;
            updateNotify("", HANDLER_NOTIFY_SDCARD_ERR);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps everything up to and including the last separator, the directory holding
                // the APK, so it can be created if missing.
                String parentPath = mFilePath
                        .substring(0, mFilePath.lastIndexOf(File.separator) + 1);
                try {
                    File parent = new File(parentPath);
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    mAppFile = new File(mFilePath);
                    // Deletes only when needDelete is set; otherwise the existing bytes stay for
                    // resuming in download(String).
                    if (mAppFile.exists() && needDelete) {
                        mAppFile.delete();
                    }
                    if (!mAppFile.exists()) {
                        mAppFile.createNewFile();
                    }
                    updateNotify("", HANDLER_NOTIFY_START);
                    // Runs synchronously on this worker thread; its own finally block resets the
                    // downloading flag.
                    download(mDownloadURL);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "create file error");
                    downloading = false;
                    updateNotify("", HANDLER_NOTIFY_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "download fail  error");
                    downloading = false;
                }
            }
        }).start();
    }

    /**
     * Resumable transfer: the current file length becomes the start offset and a Range request
     * asks for the rest. Example: local 400000 bytes and remote 1000000 give seek(400000) and the
     * header bytes=400000-1000000. It ends by sending FINISH, which triggers installation, or
     * ERROR.
     */
    public void download(String path) {
        downloading = true;

        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream in = null;
        try {
            long localFileLength = 0L;
            long downloadSize = 0L;
            File file = new File(mFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rwd");
            // 获得已下载的文件长度
            localFileLength = getLocalFileLength();
            // 获得文件的长度
            remoteFileLength = getRemoteFileLength(path);
            downloadSize = localFileLength;

            // A missing Content-Length stops the transfer, since both the resume offset check and
            // the percentage need it.
            if (remoteFileLength == -1L) {
                updateNotify("", HANDLER_NOTIFY_ERROR);
                return;
            }

            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            if (downloadSize > 0 && downloadSize < remoteFileLength) {
                raf.seek(downloadSize);
                conn.setRequestProperty("RANGE", "bytes=" + downloadSize + "-" + remoteFileLength);
            }

            int percent = 0;
            // A file already at or above the remote length counts as complete and goes straight to
            // verification and install.
            if (downloadSize >= remoteFileLength) {
                updateNotify("", HANDLER_NOTIFY_FINISH);
                return;
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Accepts codes 200 to 300 inclusive; anything else is thrown and reported as ERROR in
            // the catch block.
            if (conn.getResponseCode() >= 200 && conn.getResponseCode() <= 300) {
                in = conn.getInputStream();
                // When resuming but the server answered with the whole file instead of 206, the
                // local file is truncated and writing restarts at zero so bytes are not appended
                // twice.
                if (downloadSize > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    raf.setLength(0);
                    raf.seek(0);
                    downloadSize = 0;
                }
            } else {
                throw new Exception("fail!");
            }
            byte[] buf = new byte[1024];
            int len = 0;
            String contentText;
            // Shows the resumed position right away, before any new bytes arrive.
            if (downloadSize > 0) {
                percent = (int) (downloadSize * 100 / remoteFileLength);
                contentText = getString(R.string.updateapp_notification_contentText_process);
                contentText = String.format(contentText, getMB(downloadSize) + "/" + getMB(remoteFileLength));
                updateNotify(contentText, HANDLER_NOTIFY_CHANGE);
            }

            while (-1 != (len = in.read(buf))) {
                raf.write(buf, 0, len);
                downloadSize += len;
                // Notifies only when the integer percent has grown and lands exactly on a multiple
                // of 5, which limits notification updates. Example: remote 1000000 and
                // downloadSize 50176 give 5 percent, so the text is sent; a chunk that moves from
                // 4 to 6 percent sends nothing at that point.
                if (percent < (int) (downloadSize * 100 / remoteFileLength)
                        && ((int) (downloadSize * 100 / remoteFileLength)) % 5 == 0) {
                    percent = (int) (downloadSize * 100 / remoteFileLength);
                    contentText = getString(R.string.updateapp_notification_contentText_process);
                    contentText = String.format(contentText, getMB(downloadSize) + "/" + getMB(remoteFileLength));
                    updateNotify(contentText, HANDLER_NOTIFY_CHANGE);
                }
            }
            updateNotify("", HANDLER_NOTIFY_FINISH);
        } catch (Exception e) {
            e.printStackTrace();
            updateNotify("", HANDLER_NOTIFY_ERROR);
        } finally {
            // Runs on every exit path, including the early returns, so a new download can start
            // afterwards.
            downloading = false;
            if (conn != null) {
                conn.disconnect();
            }
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(raf);
        }
    }

    /**
     * Opens a separate connection only to read Content-Length; returns -1 if the header is absent
     * or any exception occurs.
     */
    public synchronized long getRemoteFileLength(String path) {
        long remoteFileLength = -1;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);

            remoteFileLength = conn.getContentLength();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return remoteFileLength;
    }

    /**
     * Length of the partial file, with 0 for a missing or empty file, so it can be used directly
     * as the resume offset.
     */
    public synchronized long getLocalFileLength() {
        long localFileLength = -1L;
        File localFile = new File(mFilePath);
        if (localFile.exists()) {
            localFileLength = localFile.length();
        }
        if (localFileLength <= 0) {
            localFileLength = 0;
        }
        return localFileLength;
    }

    /**
     * Event codes for updateNotify; each selects the text and whether the notification is ongoing,
     * dismissable or opens the installer.
     */
    private final int HANDLER_NOTIFY_START = 0;
    private final int HANDLER_NOTIFY_CHANGE = 1;
    private final int HANDLER_NOTIFY_FINISH = 2;
    private final int HANDLER_NOTIFY_ERROR = 3;
    private final int HANDLER_NOTIFY_SDCARD_ERR = 4;
    private final int HANDLER_NOTIFY_VERITY_ERR = 5;

    @SuppressWarnings("deprecation")
    public void updateNotify(String notifyText, int handler) {
        String suffix = "";
        switch (handler) {
            case HANDLER_NOTIFY_VERITY_ERR:
                suffix = mContext.getString(R.string.ext_310);
                notifyText = suffix;
                break;
            case HANDLER_NOTIFY_SDCARD_ERR:
                suffix = mContext.getString(R.string.ext_309);
                notifyText = suffix;
                break;
            case HANDLER_NOTIFY_ERROR:
                if (notifyText.isEmpty()) {
                    suffix = mContext.getString(R.string.ext_308);
                    notifyText += suffix;
                }
                break;
            case HANDLER_NOTIFY_FINISH:
                suffix = AndroidUtils.s(R.string.updateapp_notification_contentText_finish);
                notifyText = suffix;
                break;
            case HANDLER_NOTIFY_START:
                suffix = mContext.getString(R.string.ext_307);
                notifyText = suffix;
                break;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.app_icon_beta);
        mBuilder.setContentTitle(getString(R.string.updateapp_notification_contentTitle));
        mBuilder.setContentText(notifyText);
        Intent intent;
        // Finished: the notification can be swiped away, and tapping it opens the APK with the
        // package-archive type; on N and later, read permission on the URI is granted to the
        // receiver.
        if (handler == HANDLER_NOTIFY_FINISH) {
            mBuilder.setOngoing(false);
            mBuilder.setAutoCancel(true);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(UriUtil.fromFile(mAppFile), "application/vnd.android.package-archive");
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
            mBuilder.setContentIntent(contentIntent);
        } else {
            // Progress states stay ongoing so the user cannot dismiss them; the content intent
            // wraps an empty Intent.
            if (handler == HANDLER_NOTIFY_CHANGE || handler == HANDLER_NOTIFY_START) {
                mBuilder.setOngoing(true);
                mBuilder.setAutoCancel(false);
                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);
            } else {
                mBuilder.setOngoing(false);
                mBuilder.setAutoCancel(true);
                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);
            }
        }
        mNotificationManager.notify(NOTIFICATION_DOWNLOAD_APP, mBuilder.build());
        if (handler == HANDLER_NOTIFY_FINISH) {
            installApp();
        }
    }


    /**
     * A missing file reports an error; a file failing verifyFile is deleted so the next attempt
     * downloads afresh. On success the channel's ignored version is cleared and the installer
     * starts in a new task, which is required because mContext is an application context.
     */
    private void installApp() {
        if (mAppFile == null) {
            updateNotify(mContext.getString(R.string.ext_306),
                    HANDLER_NOTIFY_ERROR);
            Log.e(TAG, "install app fail  error appfile not find");

        } else {
            boolean verifyFile = verifyFile();
            if (!verifyFile) {
                mAppFile.delete();
                updateNotify("", HANDLER_NOTIFY_VERITY_ERR);
            } else {
                AppSPConfigModule.getInstance().setIngoreUpgradeVersion(channel, "");
                Uri uri = UriUtil.fromFile(mAppFile);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                mContext.startActivity(installIntent);
            }
        }
    }

    /**
     * Passes when the file length equals the server's length, or that length was unknown, and, if
     * a checksum was supplied, its MD5 matches ignoring case; a null hash counts as failure.
     */
    private boolean verifyFile() {
        boolean verifyed = false;
        if (remoteFileLength == -1 || mAppFile.length() == remoteFileLength) {
            if (checksum.equals("")) {
                verifyed = true;
            } else {
                String filePath = mAppFile.getAbsolutePath();
                String hashMD5 = getMD5(filePath);
                if (hashMD5 != null && checksum.equalsIgnoreCase(hashMD5))
                    verifyed = true;
            }
        }
        return verifyed;
    }

    private String getString(int id) {
        return mContext.getString(id);
    }

    /**
     * Converts bytes to megabytes by cutting, not rounding, the decimal string to two places.
     * Example: 3000000 bytes gives 2.86102294921875, cut to "2.86M"; 1572864 gives 1.5, kept as
     * "1.5M" because the cut is limited by the string length.
     */
    public String getMB(long length) {
        if (length <= 0) {
            return "0.00M";
        }
        double d = length * 1d / (1024 * 1024);
        String str = "" + d;
        // keep at most two decimals; values like "1.5" have fewer digits
        str = "" + str.substring(0, Math.min(str.lastIndexOf(".") + 3, str.length())) + "M";
        return str;
    }

    /**
     * Stores the offered version as the channel's ignored version and compares it with the
     * previous value: a different version sets needDelete so the old partial file is discarded,
     * the same version allows resuming. Confirming downloads directly on Wi-Fi and asks first
     * otherwise; the forced flag is passed to showDialog.
     */
    public void autoUpdate(final Context ctx, final UpdateAppResponse resp, boolean showIgnoreBtn) {
        needDelete = false;
        String ignoreUpgradeVersion = AppSPConfigModule.getInstance().getIgnoreUpgradeVersion(channel);
        AppSPConfigModule.getInstance().setIngoreUpgradeVersion(channel, resp.getVersionCode());
        if (!TextUtils.equals(ignoreUpgradeVersion, resp.getVersionCode())) {
            needDelete = true;
        }
        checksum = resp.getChecksum();
        UpdateDialog dialog = new UpdateDialog(ctx, R.style.updateDialogStyle,
                new UpdateDialog.MyDialogListener() {
                    @Override
                    public void onClick(View v, boolean isIgnore) {
                        switch (v.getId()) {
                            case R.id.confirm_btn:
                                if (NetworkUtils.isWifiNetConnect(ctx))
                                    downloadApp(resp.getDownloadUrl(),
                                            ctx.getApplicationContext());
                                else
                                    noWifiDownloadDialog(resp.getDownloadUrl(),
                                            ctx);
                                break;
                        }
                    }
                }, showIgnoreBtn);
        dialog.setUpdateVersion(resp.getVersion());
        dialog.setUpdateInfo(resp.getDescription());
        dialog.showDialog(resp.isForce());
        dialog.setUpdateInfoMaxHeight();
    }

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Two uppercase hex digits per byte, high nibble first; masking before the unsigned shift
     * avoids sign extension, so byte -1 gives "FF".
     */
    private String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Streams the file through MD5 in 1 KB blocks; any exception yields null, which verifyFile
     * treats as a mismatch.
     */
    private String getMD5(String filename) {
        String value = null;
        byte[] buffer = new byte[1024];
        int len = 0;
        MessageDigest md5;
        try {
            InputStream fis = new FileInputStream(filename);
            md5 = MessageDigest.getInstance("MD5");
            while ((len = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            fis.close();
            value = toHexString(md5.digest());
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Sets the context and URL on the singleton before marking it busy and starting the worker; a
     * call while a download runs does nothing.
     */
    private void downloadApp(String uri, Context context) {
        DownloadManager dm = DownloadManager.getInstance();
        if (!dm.downloading) {
            mContext = context;
            dm.init(uri);
            dm.downloading = true;
            dm.download();
        }
    }

    /**
     * The context must be an Activity because of the cast; confirming starts the download with its
     * application context and closes the dialog, while cancelling only closes it.
     */
    private void noWifiDownloadDialog(final String uri, final Context context) {
        noWifiDialog = DialogFactory.showMyDialogNormal(((Activity) context),
                AndroidUtils.s(R.string.tip),
                AndroidUtils.s(R.string.ext_203),
                AndroidUtils.s(R.string.confirm),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        downloadApp(uri, context.getApplicationContext());
                        if (noWifiDialog != null)
                            noWifiDialog.dismiss();
                    }
                }, AndroidUtils.s(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        if (noWifiDialog != null)
                            noWifiDialog.dismiss();

                    }
                }, false, false);
    }

    public void setChannel(String channel) {
        // Null is stored as an empty string.
        this.channel = channel == null ? "" : channel;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Reports CloseDialog followed by NetError when offline, or by Updating when a download is
     * running, then returns. Otherwise it queries the server in a background task, and success may
     * call update again for the next channel.
     */
    public void update(final Context context, final boolean checkIgnore) {
        TrackUtil.traceEvent("upgrade_type", "自有升级");
        if (!NetworkUtils.isNetConnect(context.getApplicationContext())) {
            if (updateListener != null) {
                updateListener.onUpdateReturned(UpdateListener.CloseDialog);
                updateListener.onUpdateReturned(UpdateListener.NetError);
            }
            return;
        }
        if (isDownloading()) {
            if (updateListener != null) {
                updateListener.onUpdateReturned(UpdateListener.CloseDialog);
                updateListener.onUpdateReturned(UpdateListener.Updating);
            }
            return;
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            UpdateAppResponse resp = null;

            @Override
            public void run(String data) throws AbsException {
                // 检测升级
                UpdateAppRequest update_req = new UpdateAppRequest();
                // The dev channel sends a fixed version code instead of the installed one.
                if (channel.equals(DEV_CHANNEL)) {
                    update_req.versionCode = 287 + "";
                } else {
                    update_req.versionCode = AndroidUtils.getVersionCode() + "";
                }
                update_req.channel = channel;
                update_req.packageName = context.getPackageName();
                update_req.eid = ShellContextParamsModule.getInstance().getCurCust3gNo();
                resp = new UpdateAppResponse();
                HttpRemoter.doRemote(update_req, resp);
            }

            @Override
            public void fail(String data, AbsException exception) {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(UpdateListener.CloseDialog);
                    updateListener.onUpdateReturned(UpdateListener.Error);
                }

            }

            @Override
            public void success(String data) {
                // Skips all handling if the calling activity is finishing, so no dialog is shown
                // on it.
                if (!ActivityUtils.isActivityFinishing(context)) {
                    if (updateListener != null) {
                        updateListener.onUpdateReturned(UpdateListener.CloseDialog);
                    }
                    // No newer build: the channel steps from dev to beta to release and the check
                    // repeats; any other channel becomes null and NoNewVer is reported.
                    if (resp != null && resp.isOk()) {
                        if (!resp.isHasNew()) {
                            if (TextUtils.equals(channel, DEV_CHANNEL)) {
                                channel = BETA_CHANNEL;
                            } else if (TextUtils.equals(channel, BETA_CHANNEL)) {
                                channel = RELEASE_CHANNEL;
                            } else {
                                channel = null;
                            }
                            if (channel != null) {
                                update(context, checkIgnore);
                            } else {
                                if (updateListener != null) {
                                    updateListener
                                            .onUpdateReturned(UpdateListener.NoNewVer);
                                }
                            }
                            return;
                        }

                        // A forced update clears the stored ignore flag and always shows the
                        // dialog, without an ignore button.
                        if (resp.isForce()) {
                            AppSPConfigModule.getInstance().putBoolean("ignoreUpdate", false);
                            autoUpdate(context, resp, false);

                        } else {
                            // 不是强制更新
                            String ignoreUpgradeVersion = AppSPConfigModule.getInstance().getIgnoreUpgradeVersion(channel);

                            // A version different from the one last ignored resets the flag, so a
                            // new build is offered even if the user ignored an older one.
                            if (!TextUtils.equals(ignoreUpgradeVersion, resp.getVersionCode())) {
                                AppSPConfigModule.getInstance().putBoolean("ignoreUpdate", false);
                            }

                            // When checkIgnore is false the dialog always shows; otherwise it is
                            // skipped while the flag is set. checkIgnore also decides whether the
                            // ignore button appears.
                            if (!checkIgnore || !AppSPConfigModule.getInstance().fetchBoolean("ignoreUpdate")) {
                                autoUpdate(context, resp, checkIgnore);
                            }
                        }
                    } else {
                        // CloseDialog was already sent above, so only Error follows here.
                        if (updateListener != null) {
                            updateListener.onUpdateReturned(UpdateListener.Error);
                        }
                    }
                }
            }
        });
    }
} // end class DownloadManager

/*
 * Downloads one file from a configured URL into a configured path on a background thread, and
 * reports each stage to a listener as an integer state code. Callers set the path, URL, checksum,
 * retry limit and listener through the chained setters on the shared instance, then call one of
 * the downloadApp methods. Each transfer attempt resumes from the bytes the target file already
 * holds by sending a range request. It restarts from zero when the server does not answer with
 * partial content. A finished file is checked against the remote length and, when one is set, an
 * MD5 hex string, while the mDownloading flag blocks new starts during a transfer.
 */
package com.galvonex.downloadsdk.update;

import android.content.Intent;
import android.net.Uri;

import com.galvonex.downloadsdk.UpdateLog;
import com.galvonex.downloadsdk.utils.ComponentOperation;
import com.galvonex.downloadsdk.utils.DeviceTool;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class UpdateDownloadCore {
    /**
     * State codes passed as the second argument of updateNotify; CHANGE carries an "x.xxM/y.yyM"
     * progress text, and every other code here is sent with an empty string.
     */
    public final static int HANDLER_NOTIFY_START = 0;
    public final static int HANDLER_NOTIFY_FINISH = 2;
    public final static int HANDLER_NOTIFY_ERROR = 3;
    public final static int HANDLER_NOTIFY_SDCARD_ERR = 4;
    public final static int HANDLER_NOTIFY_VERITY_ERR = 5;
    public final static int HANDLER_NOTIFY_CHANGE = 1;
    public final static int HANDLER_NOTIFY_DOWNLOAD_FINISH = 6;
    public final static int HANDLER_NOTIFY_DOWNLOADING = 7;
    public final static long ONE_MB = 1024 * 1024;
    public final static long ONE_KB = 1024;

    /**
     * Retry limit read by the worker thread; 0 turns off both the retries and the browser
     * fallback.
     */
    private int mLimite = 0;

    private String mFilePath = "";
    private String mCheckSum = "";
    private String mDownloadURL = "";
    /**
     * Length the server reported in the latest attempt, or -1 when unknown; verifyFile compares
     * the finished file against it.
     */
    private long remoteFileLength = -1;
    /**
     * Volatile because the worker thread clears it in download(String) while callers read it in
     * the synchronized start methods.
     */
    private volatile boolean mDownloading = false;

    private static volatile UpdateDownloadCore instance;
    private IUpdateDownloadListener mIDownloadListener = null;

    private UpdateDownloadCore() {
    }

    /**
     * Double-checked lazy creation; the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static UpdateDownloadCore getInstance() {
        if (instance == null) {
            synchronized (UpdateDownloadCore.class) {
                if (instance == null) {
                    instance = new UpdateDownloadCore();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized like downloadAppFront, so two callers cannot both pass the mDownloading check;
     * a running transfer is answered with DOWNLOADING instead of a second start.
     */
    public synchronized void downloadAppSilent() {
        if (mDownloading) {
            updateNotify("", HANDLER_NOTIFY_DOWNLOADING);
        } else {
            init();
            download();
        }
    }

    public synchronized void downloadAppFront() {
        if (mDownloading) {
            updateNotify("", HANDLER_NOTIFY_DOWNLOADING);
        } else {
            init();
            download();
        }
    }

    private void init() {
        mDownloading = false;
    }

    /**
     * @param timerLimite 失败重试次数
     */
    public UpdateDownloadCore setUpdateFailedLimite(int timerLimite) {
        // Each setter returns the shared instance so configuration can be chained; the values are
        // read when the next download starts or retries.
        this.mLimite = timerLimite;
        return UpdateDownloadCore.getInstance();
    }


    public UpdateDownloadCore setFilePath(String path) {
        this.mFilePath = path;
        return UpdateDownloadCore.getInstance();
    }

    public UpdateDownloadCore setDownloadURL(String url) {
        this.mDownloadURL = url;
        return UpdateDownloadCore.getInstance();
    }

    public UpdateDownloadCore setMd5(String md5) {
        this.mCheckSum = md5;
        return UpdateDownloadCore.getInstance();
    }

    public UpdateDownloadCore setIDownloadListener(IUpdateDownloadListener listener) {
        this.mIDownloadListener = listener;
        return UpdateDownloadCore.getInstance();
    }


    /**
     * Prepares a fresh empty target file on the caller's thread, then runs download(String) with
     * retries on a new thread; because the file is deleted here, resuming only happens between the
     * retries of one run.
     */
    private void download() {

        //判断当前sdcard是否可用
        if (!DeviceTool.externalMemoryAvailable()) {
            updateNotify("", HANDLER_NOTIFY_SDCARD_ERR);
            return;
        }

        // Directory part of mFilePath including the trailing separator, e.g. "/sdcard/app/x.apk"
        // gives "/sdcard/app/".
        String filepath = this.mFilePath.substring(0, this.mFilePath.lastIndexOf(File.separator) + 1);
        try {

            //创建目录，并重新创建空的apk文件@{
            File filepathFile = new File(filepath);
            if (!filepathFile.exists()) {
                filepathFile.mkdirs();
            }
            File f = new File(this.mFilePath);
            if (f.exists()) {
                f.delete();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            //@}

            updateNotify("", HANDLER_NOTIFY_START); // 回调接口

            // Set before the thread starts, while the caller still holds the lock, so a second
            // start request sees it at once.
            mDownloading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean result = download(mDownloadURL);
                    int time = 0;
                    // Trace with mLimite 3: the first failure gives time 1 and a retry, the second
                    // gives time 2 and a retry, and the third gives time 3, which hands the URL to
                    // a viewing activity instead; with mLimite 1 the first failure goes straight
                    // to that activity.
                    while (!result && mLimite > 0) {
                        time++;
                        if (time >= mLimite) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setData(Uri.parse(mDownloadURL));
                            ComponentOperation.startActivity(intent);
                            break;
                        } else {
                            UpdateLog.Log("重试下载");
                            result = download(mDownloadURL);
                        }
                    }
                }
            }).start();
        } catch (IOException e) {
            // Only an IOException from preparing the file is reported to the listener; other
            // exceptions are just printed.
            e.printStackTrace();
            updateNotify("", HANDLER_NOTIFY_ERROR);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    /**
     * 执行下载
     *
     * @return 下载是否成功
     */
    public boolean download(String apkUrl) {
        // Runs one transfer attempt on the calling thread and returns whether the file is complete
        // and verified; listener callbacks from here happen on that same thread.
        mDownloading = true;
        boolean result = true;
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            long downloadFileSize = 0;

            File f = new File(this.mFilePath);
            if (!f.exists()) {
                f.createNewFile();
            }
            raf = new RandomAccessFile(f, "rwd");

            // Bytes already on disk count as downloaded, so a retry after a failed attempt
            // continues from them.
            long localFileLength = getLocalFileLength();
            remoteFileLength = getRemoteFileLength(apkUrl);
            long offset = localFileLength;

            // -1 means the probe failed or the server sent no length, so the attempt stops here;
            // finally still clears the flag.
            if (remoteFileLength == -1) {
                updateNotify("", HANDLER_NOTIFY_ERROR);// 回调接口
                result = false;
                return result;
            } else {
                URL u = new URL(apkUrl);
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestProperty("User-Agent", "PacificHttpClient");

                // Only a partial file smaller than the remote one is resumed: the write position
                // and the Range header both start at its length.
                if (localFileLength > 0 && localFileLength < remoteFileLength) {
                    //设置断点续传的开始位置。
                    raf.seek(localFileLength);

                    //设置断点续传
                    conn.setRequestProperty("RANGE", "bytes=" + localFileLength + "-" + remoteFileLength);
                }

                // A local file of equal or greater length counts as done; returning here skips the
                // checksum step below.
                if (localFileLength >= remoteFileLength) {
                    //已经下载完了的。
                    updateNotify("", HANDLER_NOTIFY_FINISH); // 回调接口
                    return result;
                } else {
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);

                    // Statuses 200 through 300 are accepted; anything else goes to the catch and
                    // reports ERROR.
                    if (conn.getResponseCode() < 200 || conn.getResponseCode() > 300) {
                        throw new Exception("fail!");
                    }

                    is = conn.getInputStream();
                    // A server that ignores the range sends the whole file, so the partial file is
                    // emptied and writing starts at zero.
                    if (offset > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        raf.setLength(0);
                        raf.seek(0);
                        offset = 0;
                    }
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int progressOld = 0;

                    if (offset > 0) {

                        //计算已下载的文件大小和文件总大小。
                        progressOld = (int) (offset * 100L / remoteFileLength);

                        String fileSize = getMB(offset) + "/" + getMB(remoteFileLength);
                        updateNotify(fileSize, HANDLER_NOTIFY_CHANGE); // 回调接口
                    }

                    while (-1 != (len = is.read(buffer))) {
                        raf.write(buffer, 0, len);

                        downloadFileSize += len;

                        // Progress counts resumed plus new bytes; CHANGE is sent only when the
                        // percentage has risen and is a multiple of 5, e.g. 31 to 34 stay silent
                        // and 35 is reported.
                        int progessNew = (int) ((downloadFileSize + offset) * 100L / remoteFileLength);
                        if (progessNew > progressOld) {
                            if (progessNew % 5 == 0) {
                                progressOld = progessNew;

                                String fileSize = getMB(downloadFileSize + offset) + "/" + getMB(remoteFileLength);

                                updateNotify(fileSize, HANDLER_NOTIFY_CHANGE); // 回调接口
                            }
                        }
                    }

                    // DOWNLOAD_FINISH marks the end of the transfer; FINISH follows only after
                    // verification.
                    updateNotify("", HANDLER_NOTIFY_DOWNLOAD_FINISH); // 回调接口
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UpdateLog.Log(e.toString());
            updateNotify("", HANDLER_NOTIFY_ERROR);
            result = false;
        } finally {
            // Cleared on every exit, including the early returns, so a later start request is
            // accepted.
            mDownloading = false;
            if (conn != null) {
                conn.disconnect();
            }
            closeQuietly(is);
            closeQuietly(raf);
        }

        if (result) {
            //校验MD5
            File f = new File(this.mFilePath);
            if (f.exists()) {
                // A file that fails the length or checksum check is deleted, so the next attempt
                // starts from zero.
                if (!verifyFile(f)) {
                    updateNotify("", HANDLER_NOTIFY_VERITY_ERR);
                    f.delete();
                    result = false;
                }
            }
        }

        if (result) {
            updateNotify("", HANDLER_NOTIFY_FINISH); // 回调接口
        }
        return result;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }


    /**
     * 获取远程文件的大小。
     */
    public synchronized long getRemoteFileLength(String downloadURL) {
        // Opens a separate connection just to read Content-Length; a missing header gives -1 from
        // getContentLength, and any exception also leaves -1.
        HttpURLConnection conn = null;
        long size = -1;
        try {
            URL u = new URL(downloadURL);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            size = conn.getContentLength();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return size;
    }

    /**
     * 获取本地文件的大小。
     */
    public synchronized long getLocalFileLength() {
        // A missing file and an empty file both give 0, so the caller treats either as nothing
        // downloaded.
        File f = new File(this.mFilePath);
        long size = -1;
        if (f.exists()) {
            size = f.length();
        }

        if (size <= 0) {
            size = 0;
        }

        return size;
    }

    /**
     * 根据文件大小返回兆为单位的字符串。
     */
    public String getMB(long byteCount) {
        // Truncates rather than rounds to at most two decimals: 1572864 bytes gives "1.5M", and
        // 3.999 MB gives "3.99M".
        String mb = "";
        if (byteCount <= 0) {
            mb = "0.00M";
        } else {
            double num = byteCount * 1d / ONE_MB;
            String numStr = String.valueOf(num);
            int end = Math.min(numStr.length(), numStr.lastIndexOf(".") + 3);
            mb = numStr.substring(0, end) + "M";
        }
        return mb;
    }


    /**
     * Logs the text and forwards to the listener if one is set; called from both the starting
     * thread and the worker thread.
     */
    public void updateNotify(String text, int state) {
        UpdateLog.Log(text);
        if (state == HANDLER_NOTIFY_FINISH) {
            UpdateLog.Log("download finish");
        }
        if (mIDownloadListener != null) {
            mIDownloadListener.updateNotify(text, state);
        }

    }

    /**
     * 检验文件的完整性
     *
     * @param f 文件
     * @return true完整
     */
    private boolean verifyFile(File f) {

        // Length is checked first when known, so a truncated file fails before any hashing.
        if (remoteFileLength != -1) {
            if (f.length() != remoteFileLength) {
                return false;
            }
        }

        boolean result = false;

        // An empty checksum turns off the MD5 comparison; case is ignored because toHexString
        // emits uppercase.
        if (mCheckSum.equals("")) {
            return true;
        }

        String sum = getMD5(f.getAbsolutePath());
        if (sum != null
                && mCheckSum.equalsIgnoreCase(sum)) {
            result = true;
        }

        return result;
    }

    /**
     * 获取文件的MD5
     */
    private String getMD5(String filePath) {
        // Returns null on any read or digest failure, which verifyFile treats as a mismatch.
        FileInputStream fis = null;
        byte[] buffer = new byte[1024];
        int len;
        MessageDigest digest;
        String md5 = null;
        try {
            fis = new FileInputStream(filePath);
            digest = MessageDigest.getInstance("MD5");
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            fis.close();
            md5 = toHexString(digest.digest());
        } catch (Exception e) {
        }

        return md5;
    }


    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, e.g. 0x3C gives "3C".
     */
    private String toHexString(byte[] b) {
        final StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

}

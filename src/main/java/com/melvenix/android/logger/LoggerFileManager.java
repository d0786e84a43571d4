/*
 * Uploads log files from a directory of subdirectories to a server URL, one at a time and only
 * over Wi-Fi. startMonitor first queues the finished files (those before today in each
 * subdirectory), starts uploading, and then watches the root directory so that a completed write
 * restarts the loop. uploadLogNow instead copies the newest file of each subdirectory under a
 * temporary name and queues the copy. startUpload takes one path from the shared queue and runs an
 * IVUploadWorker thread. The worker calls finishedUpload, which deletes the file where required,
 * clears the busy flag and starts the next upload.
 */
package com.melvenix.android.logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class LoggerFileManager {
    /**
     * Non-null only while a Wi-Fi retry is pending, which stops startUpload from scheduling a
     * second retry.
     */
    private Handler handler;
    String url = null;
    public String userId;
    public String deviceId;

    /**
     * Marks the temporary copies made by uploadLogNow. Such a copy is deleted after any upload
     * attempt, and a subdirectory whose last name carries this suffix is skipped by uploadLogNow.
     */
    private String tmpFileSuffix = ".net.ing";

    /**
     * True while a worker is in flight, so startUpload starts no second upload. It is read and
     * written from the main thread, the observer thread and worker threads.
     */
    private boolean networking = false;

    /**
     * Paths waiting for upload. Both scans fill it and startUpload drains it. A path can be queued
     * twice if syncToServer runs again before that file is uploaded.
     */
    private final Queue<String> queue;

    private String logDir;
    private Context context;

    private IVLogObserver logObserver;

    public LoggerFileManager(Context aContext, String aurl, String aLogDir) {
        url = aurl;
        logDir = aLogDir;
        context = aContext;
        queue = new LinkedBlockingQueue<String>();
    }

    /**
     * Does nothing unless both url and logDir are set. Any earlier observer is stopped first, so
     * only one watcher calls startUpload; the backlog is queued before watching begins.
     */
    public void startMonitor() {
        if (url == null || logDir == null) {
            return;
        }
        if (logObserver != null) {
            logObserver.stopWatching();
        }
        syncToServer();
        logObserver = new IVLogObserver(logDir, this);
        logObserver.startWatching();
    }

    public void uploadLogNow() {
        File dir = new File(logDir);
        File[] ds = dir.listFiles();
        if (ds == null) {
            return;
        }
        for (File d : ds) {
            if (d.isDirectory()) {
                String[] fs = d.list();
                if (fs.length == 0) {
                    continue;
                }
                // Names are sorted as text, and the one that sorts last is taken as the file
                // currently being written.
                Arrays.sort(fs);
                //如果已经copy了就不再copy了
                if (fs[fs.length - 1].endsWith(tmpFileSuffix)) {
                    continue;
                }
                //应该copy一个临时的给LoggerFileManager管理
                String path = d.getPath() + File.separator + fs[fs.length - 1];
                String npath = path + tmpFileSuffix;
                Log.i("IV-DEBUG-FILE", npath);
                copyFile(path, npath);
                queue.add(npath);
            }
        }
        startUpload();
    }

    void syncToServer() {
        File dir = new File(logDir);
        File[] fs = dir.listFiles();
        if (fs != null) {
            for (File f : fs) {
                if (f.isDirectory()) {
                    doSyncDirToServer(f);
                }
            }
            startUpload();
        }
    }

    /**
     * Scans the sorted names from the end for the last one that is neither a temporary copy nor
     * contains today's yyyyMMdd date, then queues every name up to it. For example, [x-D1, x-D2,
     * x-T], where T is today, gives end = 1, so the first two are queued. Temporary copies that
     * sort below end are queued as well. If every name has today's date, end stays -1 and nothing
     * is queued.
     */
    void doSyncDirToServer(File dir) {
        String[] fs = dir.list();
        Arrays.sort(fs);
        Calendar cal = Calendar.getInstance();
        Date d = cal.getTime();
        SimpleDateFormat sp = new SimpleDateFormat("yyyyMMdd");
        String today = sp.format(d);
        //找到最后一个今天之前的文件（今天的还在写）
        int end = -1;
        for (int i = fs.length - 1; i >= 0; i--) {
            if (fs[i].endsWith(tmpFileSuffix)) {
                continue;
            }
            if (!fs[i].contains(today)) {
                end = i;
                break;
            }
        }
        for (int i = 0; i <= end; i++) {
            String path = dir.getPath() + File.separator + fs[i];
            Log.i("IV-DEBUG-FILE", path);
            queue.add(path);
        }
    }

    /**
     * Checks run in order: busy, then Wi-Fi, then an empty queue. Without Wi-Fi, one retry is
     * posted 60 s later on the main looper; it clears handler first so that a later call can
     * schedule another. An empty queue just returns and leaves networking false.
     */
    final void startUpload() {
        if (networking) {
            return;
        }
        if (!isWifiConnected(context)) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler = null;
                        startUpload();
                    }
                }, 60 * 1000);
            }
            return;
        }
        if (queue.isEmpty()) {
            return;
        }
        String npath = queue.remove();
        // The flag is set before the worker starts, so that any other startUpload call returns
        // early.
        networking = true;
        uploadFileWithPath(npath);
    }

    /**
     * Runs on the worker thread. A successful file is deleted. A temporary copy is deleted even on
     * failure, since its source still exists. A failed original stays on disk and is not requeued,
     * so only a later syncToServer scan picks it up again. The method then frees the busy flag and
     * moves straight on to the next queued path.
     */
    final void finishedUpload(String path, boolean ok) {
        if (ok || path.endsWith(tmpFileSuffix)) {
            File file = new File(path);
            file.delete();
        }
        networking = false;
        startUpload();
    }

    private final OkHttpClient client = new OkHttpClient();

    private void uploadFileWithPath(String path) {
        if (path == null) {
            return;
        }
        // Each upload gets its own thread, so the blocking OkHttp call stays off the caller's
        // thread.
        Thread worker = new IVUploadWorker(path, userId, deviceId);
        worker.start();
    }

    /**
     * Copies userId and deviceId when it is created, so setter calls made afterwards do not affect
     * an upload already under way.
     */
    class IVUploadWorker extends Thread {
        final String path;
        final String userId;
        final String deviceId;

        public IVUploadWorker(String apath, String auserId, String adeviceId) {
            path = apath;
            userId = auserId;
            deviceId = adeviceId;
        }

        @Override
        public void run() {
            final File logFile = new File(path);
            final long len = logFile.length();
            // An empty file counts as uploaded and is deleted without any request being sent.
            if (len == 0) {
                finishedUpload(path, true);
                return;
            }
            RequestBody requestBody = new RequestBody() {
                private long checkSum = 0;

                @Override
                public MediaType contentType() {
                    return LoggerFileManager.MEDIA_TYPE_LOG;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Frame: a 0xbe byte, a version byte, the length-prefixed userId and deviceId,
                    // the current time in ms, the file length, a 16-bit checksum, the file bytes,
                    // and a closing 0xed byte. Okio writes ints and longs big-endian. The checksum
                    // covers the version, the two id fields, the time and the length, but not the
                    // file content.
                    sink.writeByte(0xbe);
                    int version = 1;
                    sink.writeByte(version);
                    checkSum = version;
                    writeStringToSink(sink, userId);
                    writeStringToSink(sink, deviceId);
                    //write timestamp
                    long logTime = System.currentTimeMillis();
                    sink.writeLong(logTime);
                    checkLong(logTime);
                    //write content length
                    sink.writeLong(len);
                    checkLong(len);
                    //write check sum
                    Log.i("[IV-DEBUG]", "checkSum = " + checkSum);
                    sink.writeLong(checkSum);
                    checkSum = 0;
                    //write content
                    FileInputStream fin = new FileInputStream(logFile);
                    byte[] buf = new byte[256];
                    while (true) {
                        int n = fin.read(buf);
                        if (n <= 0) {
                            break;
                        }
                        sink.write(buf, 0, n);
                    }
                    sink.writeByte(0xed);
                }

                // A null id is sent as an empty string. The int prefix is s.length(), a count of
                // chars, while the bytes that follow use the platform default charset; the two
                // counts match for ASCII ids.
                private void writeStringToSink(BufferedSink sink, String str) throws IOException {
                    String s;
                    if (str == null) {
                        s = "";
                    } else {
                        s = str;
                    }
                    int l = s.length();
                    sink.writeInt(l);
                    checkInt(l);
                    sink.write(s.getBytes());
                    checkString(s);
                }

                // Adds each byte as an unsigned value from 0 to 255 and keeps the low 16 bits
                // after every addition; for example, "ab" adds 97 + 98 = 195.
                private void checkString(String str) {
                    byte[] bs = str.getBytes();
                    for (int i = 0; i < bs.length; ++i) {
                        checkSum += (bs[i] & 0xff);
                        checkSum &= 0xffff;
                    }
                }

                // Adds the 8 bytes from most to least significant, the same order they are written
                // in. For example, 1000 (0x03E8) adds 3 + 232 = 235. The i = 0 step computes the
                // same value as the loop body.
                private void checkLong(long n) {
                    for (int i = 7; i >= 0; --i) {
                        if (i > 0) {
                            checkSum += (n >>> (i * 8) & 0xff);
                            checkSum &= 0xffff;
                            continue;
                        }
                        checkSum += (n & 0xff);
                        checkSum &= 0xffff;
                    }
                }

                private void checkInt(int n) {
                    for (int i = 3; i >= 0; --i) {
                        if (i > 0) {
                            checkSum += (n >>> (i * 8) & 0xff);
                            checkSum &= 0xffff;
                            continue;
                        }
                        checkSum += (n & 0xff);
                        checkSum &= 0xffff;
                    }
                }
            };

            Request request = new Request.Builder().url(url)
                    .addHeader("User-Agent", userAgent()).post(requestBody).build();
            try {
                Response response = client.newCall(request).execute();
                // Any 2xx status counts as success; every other status, or an IOException, is
                // reported as a failure.
                if (response.code() / 100 == 2) {
                    Log.e("[IV-DEBUG]", "uploaded ok for file : " + path);
                    finishedUpload(path, true);
                } else {
                    Log.e("[IV-DEBUG]", "uploading error for file : " + path);
                    finishedUpload(path, false);
                }
            } catch (IOException e) {
                Log.e("[IV-DEBUG]", e.toString());
                finishedUpload(path, false);
            }
        }
    }


    /**
     * Copies in 1 KB chunks. On IOException it only logs, so the caller cannot tell whether
     * dstPath was fully written.
     */
    void copyFile(String srcPath, String dstPath) {
        try {
            int byteread = 0;
            File srcFile = new File(srcPath);
            File dstFile = new File(dstPath);
            InputStream inStream = new FileInputStream(srcFile);
            OutputStream outStream = (new FileOutputStream(dstFile));
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, byteread);
            }
            inStream.close();
            outStream.close();
        } catch (IOException e) {
            Log.e("[IV-DEBUG]", e.toString());
        }
    }

    /**
     * Returns NetworkInfo.isAvailable for the Wi-Fi network. A null context, or no Wi-Fi network
     * info, gives false.
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            NetworkInfo mWiFiNetworkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static final MediaType MEDIA_TYPE_LOG = MediaType.parse("application/octet-stream");

    /**
     * FileObserver is not recursive, so it sees only entries directly inside the root log
     * directory. Callbacks arrive on the observer's own thread.
     */
    class IVLogObserver extends FileObserver {
        LoggerFileManager loggerFileManager;

        public IVLogObserver(String path, LoggerFileManager aloggerFileManager) {
            super(path, FileObserver.MODIFY | FileObserver.CLOSE_WRITE | FileObserver.CREATE
                    | FileObserver.DELETE | FileObserver.DELETE_SELF);
            loggerFileManager = aloggerFileManager;
        }

        @Override
        public void onEvent(int event, String path) {
            Log.i("mamanger  event ", event + "");
            // The comparison is exact, so MODIFY, CREATE and DELETE events are only logged, and an
            // event value carrying extra flag bits does not match.
            if (event == FileObserver.CLOSE_WRITE) {
                Log.i("mamanger path ", path);
                loggerFileManager.startUpload();
            }
        }
    }

    /**
     * Returns the user agent string used for log uploads.
     */
    public String userAgent() {
        // If the package lookup throws, version stays "" and the agent string carries an empty
        // version.
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Drops a trailing ".test" (5 characters) and then keeps the text before the first '-'.
        // For example, "A.B-rc.test" becomes "A.B-rc" and then "A.B".
        if (version.toLowerCase(Locale.US).endsWith(".test")) {
            version = version.substring(0, version.length() - 5);
        }
        String[] vs = version.split("[-]");
        version = vs[0];

        return "10213/" + version + ";Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + ";" + Build.MODEL + ";102;" +
                +screenWidth + "*" + screenHeight + ";deviceId:" + deviceId + ";deviceName:" + Build.BRAND + " " + Build.MODEL + ";clientId:10201;os:Android " + Build.VERSION.RELEASE + ";brand:" + Build.BRAND + ";model:" + Build.MODEL;
    }
    /**
     * The ids must be set before an upload starts to appear in it, because each worker copies them
     * when it is created.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

/*
 * Downloads URLs on a two-thread pool into a directory set by init, naming each file after its
 * URL. Each download streams into a .tmp file, renames it to the final name, then posts onComplete
 * or onFailed to the main thread. onStarted runs at once on the caller's thread. init has to run
 * before any download, since getFile builds its paths under mDir.
 */
package cn.org.renreto.lib.utils.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files (voice clips) into one folder, named after their URL; the listener is told on
 * the main thread.
 */
public class Downloader {

    private static Downloader instance;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDir;

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void init(String dir) {
        mDir = dir;
        new File(dir).mkdirs();
    }

    public String getDir() {
        return mDir;
    }

    /** Where the file of url is (or will be) kept. */
    public File getFile(String url) {
        // The name is the URL's hash in hex, an underscore, then the URL's last path segment with
        // every character other than letters, digits, underscore and dot replaced by an
        // underscore. A URL ending in "/voice 1.amr" gives "<hash>_voice_1.amr".
        return new File(mDir, Integer.toHexString(url.hashCode()) + "_" + new File(url).getName().replaceAll("[^\\w.]", "_"));
    }

    public void addDownload(final String url, final DownloadListener listener) {
        listener.onStarted(url, null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = getFile(url);
                // Writing under a temporary name means a partly downloaded file never appears
                // under the final name that getFile reports.
                File tmp = new File(file.getPath() + ".tmp");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = conn.getInputStream();
                        out = new FileOutputStream(tmp);
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                        out.close();
                        in.close();
                    } finally {
                        if (out != null) try { out.close(); } catch (IOException ignored) { }
                        if (in != null) try { in.close(); } catch (IOException ignored) { }
                        conn.disconnect();
                    }
                    // A rename failure is raised as an IOException, so it takes the same failure
                    // path and the temporary file is deleted.
                    if (!tmp.renameTo(file)) throw new IOException("rename failed");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(url, file.getPath(), null);
                        }
                    });
                } catch (final IOException e) {
                    // Any partial temporary file is removed before the failure is reported as
                    // IO_ERROR with its cause.
                    tmp.delete();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(url, new FailReason(FailReason.FailType.IO_ERROR, e), null);
                        }
                    });
                }
            }
        });
    }
}

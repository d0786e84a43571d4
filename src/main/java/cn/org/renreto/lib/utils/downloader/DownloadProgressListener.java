package cn.org.renreto.lib.utils.downloader;

import android.view.View;

/**
 * Listener for image loading progress.
 */
public interface DownloadProgressListener {
    /**
     * Is called during image loading
     *
     * @param imageUri Source image URI
     * @param view     View for image. Can be {@code null}, it depends on method which was called to start
     *                 loading task
     * @param current  Downloaded size in bytes
     * @param total    Total size in bytes
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}

package cn.org.renreto.lib.utils.downloader;

import android.view.View;

/**
 * Callbacks for one download task. Every view argument may be null. onCancelled covers a view that
 * was garbage-collected before the download finished. The finished file's location comes as
 * cacheUri in onComplete.
 */
public interface DownloadListener {

    /**
     * Is called when download task has been started.
     *
     * @param imageUri Source image URI
     * @param view     View for image. Can be {@code null}, it depends on method which was called to start
     *                 loading task
     */
    void onStarted(String imageUri, View view);

    /**
     * Is called when an error was occurred during download task. Concrete reason is passed as
     * {@code failReason}.
     *
     * @param imageUri Source image URI
     * @param view     View for image. Can be {@code null}, it depends on method which was called to start
     *                 loading task
     */
    void onFailed(String imageUri, FailReason failReason, View view);

    /**
     * Is called when image is downloaded completely.
     *
     * @param imageUri     Source image URI
     * @param view         View for image. Can be {@code null}, it depends on method which was called to start
     *                     loading task
     * @param cacheUri URI of downloaded file
     */
    void onComplete(String imageUri, String cacheUri, View view);

    /**
     * Is called when image downloading task was cancelled because view was collected by
     * GC during image downloading
     *
     * @param imageUri Source image URI
     * @param view     View for image. Can be {@code null}, it depends on method which was called to start
     *                 loading task
     */
    void onCancelled(String imageUri, View view);
}

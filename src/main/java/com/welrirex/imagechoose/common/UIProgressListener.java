package com.welrirex.imagechoose.common;

/**
 * Told on the main thread how the download of one url goes.
 */
public interface UIProgressListener {
    void onProgress(long bytesRead, long expectedLength);

    /** Least share of the length (in percent) between two reports; 0 reports every read. */
    float getGranualityPercentage();
}

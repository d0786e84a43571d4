package com.welrirex.imagechoose.common;

import okhttp3.HttpUrl;

/**
 * Told how many bytes of a response body have been read.
 */
public interface ResponseProgressListener {
    void update(HttpUrl url, long bytesRead, long contentLength);
}

/*
 * Wraps an OkHttp response body so that every read from its source reports the running byte total
 * and the content length to a ResponseProgressListener, together with the request url. Content
 * type and length come straight from the wrapped body. Progress is counted only when the body is
 * consumed through source().
 */
package com.welrirex.imagechoose.common;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that reports each read to a ResponseProgressListener.
 */
public class OkHttpProgressResponseBody extends ResponseBody {
    private final HttpUrl url;
    private final ResponseBody responseBody;
    private final ResponseProgressListener progressListener;
    private BufferedSource bufferedSource;

    public OkHttpProgressResponseBody(HttpUrl url, ResponseBody responseBody, ResponseProgressListener progressListener) {
        this.url = url;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so every caller reads through the same counting source and the
        // running total is not restarted.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // The count lives in this one forwarding source, and each read adds the bytes it
            // returned.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                long fullLength = responseBody.contentLength();
                // At end of stream the total is set to the full length, so the listener sees
                // bytesRead equal to contentLength. DispatchingProgressListener treats that as the
                // last report, and ProgressTarget treats it as downloaded.
                if (bytesRead == -1) {
                    totalBytesRead = fullLength;
                } else {
                    totalBytesRead += bytesRead;
                }
                progressListener.update(url, totalBytesRead, fullLength);
                return bytesRead;
            }
        };
    }
}

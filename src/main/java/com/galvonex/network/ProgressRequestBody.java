/*
 * Wraps an OkHttp RequestBody and passes content type and length through to it. writeTo streams
 * the delegate through a ForwardingSink that counts bytes and reports progress in whole percent.
 */
package com.galvonex.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装上传的请求体，写出时按百分比回调进度。
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onRequestProgress(int progressInPercentage);
    }

    private final RequestBody mDelegate;
    private final ProgressListener mListener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        mDelegate = delegate;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A length of -1 (unknown) or 0 turns reporting off, because a percentage needs a positive
        // total.
        final long total = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            // The counters are created anew on each writeTo, so a retried upload counts from zero
            // again.
            private long written;
            private int lastPercent = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (total > 0 && mListener != null) {
                    // Example: 2,500 of 10,000 bytes gives 25. Integer division truncates, so 100
                    // appears only once every byte is written.
                    int percent = (int) (written * 100 / total);
                    // Only changes are reported, so several writes within one percent cause a
                    // single callback.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // Called on the thread writing the body.
                        mListener.onRequestProgress(percent);
                    }
                }
            }
        });
        mDelegate.writeTo(progressSink);
        // Flushing pushes the last buffered bytes through the counting sink, which produces the
        // final percentages.
        progressSink.flush();
    }
}

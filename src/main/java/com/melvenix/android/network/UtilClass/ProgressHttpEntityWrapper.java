package com.melvenix.android.network.UtilClass;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.HttpEntityWrapper;

/**
 * Reports the bytes written of the wrapped entity.
 */
public class ProgressHttpEntityWrapper extends HttpEntityWrapper {
    private final GJProgressListener mListener;

    public ProgressHttpEntityWrapper(HttpEntity entity, GJProgressListener listener) {
        super(entity);
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        final long sum = getContentLength();
        super.writeTo(mListener == null ? out : new FilterOutputStream(out) {
            long pass;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                pass += len;
                mListener.transferred(pass, sum);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                pass++;
                mListener.transferred(pass, sum);
            }
        });
    }
}

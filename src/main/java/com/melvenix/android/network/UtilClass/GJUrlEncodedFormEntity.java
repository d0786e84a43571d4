package com.melvenix.android.network.UtilClass;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;

/**
 * Form body that reports its length once written.
 */
public class GJUrlEncodedFormEntity extends UrlEncodedFormEntity {
    private final GJProgressListener mListener;

    public GJUrlEncodedFormEntity(List<? extends NameValuePair> parameters, String charset,
                                  GJProgressListener listener) throws UnsupportedEncodingException {
        super(parameters, charset);
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        if (mListener != null) {
            mListener.transferred(getContentLength(), getContentLength());
        }
    }
}

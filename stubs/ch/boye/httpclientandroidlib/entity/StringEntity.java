// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.entity.StringEntity.
package ch.boye.httpclientandroidlib.entity;

import java.io.UnsupportedEncodingException;

import ch.boye.httpclientandroidlib.HttpEntity;

public class StringEntity extends cz.msebera.android.httpclient.entity.StringEntity implements HttpEntity {
    public StringEntity(String string, String charset) throws UnsupportedEncodingException {
        super(string, charset);
    }
}

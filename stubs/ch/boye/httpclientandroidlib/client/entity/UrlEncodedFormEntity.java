// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity.
package ch.boye.httpclientandroidlib.client.entity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;

public class UrlEncodedFormEntity extends cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity implements HttpEntity {
    public UrlEncodedFormEntity(List<? extends NameValuePair> parameters, String charset) throws UnsupportedEncodingException {
        super(parameters, charset);
    }
}

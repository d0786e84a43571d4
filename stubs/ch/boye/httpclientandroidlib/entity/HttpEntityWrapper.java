// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.entity.HttpEntityWrapper.
package ch.boye.httpclientandroidlib.entity;

import ch.boye.httpclientandroidlib.HttpEntity;

public class HttpEntityWrapper extends cz.msebera.android.httpclient.entity.HttpEntityWrapper implements HttpEntity {
    public HttpEntityWrapper(cz.msebera.android.httpclient.HttpEntity wrappedEntity) {
        super(wrappedEntity);
    }
}

// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.message.BasicHttpResponse; entities come back as ours.
package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.entity.HttpEntityWrapper;

public class BasicHttpResponse extends cz.msebera.android.httpclient.message.BasicHttpResponse implements HttpResponse {
    public BasicHttpResponse(cz.msebera.android.httpclient.StatusLine statusline) {
        super(statusline);
    }

    @Override
    public HttpEntity getEntity() {
        return (HttpEntity) super.getEntity();
    }

    @Override
    public void setEntity(cz.msebera.android.httpclient.HttpEntity entity) {
        // Foreign entities are stored wrapped; the library stores the passed object itself.
        super.setEntity(entity == null || entity instanceof HttpEntity ? entity : new HttpEntityWrapper(entity));
    }
}

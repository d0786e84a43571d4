// Stand-in for oauth.signpost commonshttp: signs httpclient requests (ch.boye ones hand on to cz.msebera).
package oauth.signpost.commonshttp;

import java.io.IOException;
import java.io.InputStream;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;

public class CommonsHttpOAuthConsumer extends AbstractOAuthConsumer {
    public CommonsHttpOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    @Override
    protected HttpRequest wrap(Object request) {
        // A request of another type fails this cast with ClassCastException; the real consumer
        // checks the type and throws IllegalArgumentException, and it takes org.apache.http
        // requests where this takes cz.msebera ones.
        final cz.msebera.android.httpclient.HttpRequest r = (cz.msebera.android.httpclient.HttpRequest) request;
        return new HttpRequest() {
            @Override
            public String getMethod() {
                return r.getRequestLine().getMethod();
            }

            @Override
            public String getRequestUrl() {
                return r instanceof HttpUriRequest ? ((HttpUriRequest) r).getURI().toString() : r.getRequestLine().getUri();
            }

            @Override
            public String getHeader(String name) {
                Header h = r.getFirstHeader(name);
                return h == null ? null : h.getValue();
            }

            @Override
            public void setHeader(String name, String value) {
                r.setHeader(name, value);
            }

            @Override
            public String getContentType() {
                HttpEntity entity = entity();
                return entity == null || entity.getContentType() == null ? null : entity.getContentType().getValue();
            }

            @Override
            public InputStream getMessagePayload() throws IOException {
                HttpEntity entity = entity();
                return entity == null ? null : entity.getContent();
            }

            private HttpEntity entity() {
                return r instanceof HttpEntityEnclosingRequest ? ((HttpEntityEnclosingRequest) r).getEntity() : null;
            }

            @Override
            public Object unwrap() {
                return r;
            }
        };
    }
}

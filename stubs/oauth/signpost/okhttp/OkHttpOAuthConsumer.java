// Stand-in for okhttp-signpost (oauth.signpost.okhttp): signs okhttp3 requests; unwrap() gives the signed copy.
package oauth.signpost.okhttp;

import java.io.InputStream;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;
import okhttp3.MediaType;
import okhttp3.Request;
import okio.Buffer;

public class OkHttpOAuthConsumer extends AbstractOAuthConsumer {
    public OkHttpOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    @Override
    protected HttpRequest wrap(Object request) {
        final Request[] r = {(Request) request};
        return new HttpRequest() {
            @Override
            public String getMethod() {
                return r[0].method();
            }

            @Override
            public String getRequestUrl() {
                return r[0].url().toString();
            }

            @Override
            public String getHeader(String name) {
                return r[0].header(name);
            }

            @Override
            public void setHeader(String name, String value) {
                r[0] = r[0].newBuilder().header(name, value).build();
            }

            @Override
            public String getContentType() {
                MediaType type = r[0].body() == null ? null : r[0].body().contentType();
                return type == null ? null : type.toString();
            }

            @Override
            public InputStream getMessagePayload() throws java.io.IOException {
                if (r[0].body() == null) return null;
                Buffer buffer = new Buffer();
                r[0].body().writeTo(buffer);
                return buffer.inputStream();
            }

            @Override
            public Object unwrap() {
                return r[0];
            }
        };
    }
}

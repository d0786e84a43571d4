// Stand-in for ch.boye httpclientandroidlib: hands each request on to a cz.msebera.android.httpclient client; the response is copied into ours.
package ch.boye.httpclientandroidlib.impl.client;

import java.io.Closeable;
import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.message.BasicHttpResponse;

public class CloseableHttpClient implements HttpClient, Closeable {
    private final cz.msebera.android.httpclient.impl.client.CloseableHttpClient delegate;

    public CloseableHttpClient(cz.msebera.android.httpclient.impl.client.CloseableHttpClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // The library returns a closeable response; this stub returns a plain copy, so the
        // response itself cannot be closed.
        cz.msebera.android.httpclient.HttpResponse r = delegate.execute(request);
        BasicHttpResponse response = new BasicHttpResponse(r.getStatusLine());
        response.setHeaders(r.getAllHeaders());
        response.setEntity(r.getEntity());
        return response;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}

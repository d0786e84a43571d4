// Stand-in for ch.boye httpclientandroidlib: the client interface (implemented by impl.client.CloseableHttpClient).
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

public interface HttpClient {
    HttpResponse execute(HttpUriRequest request) throws IOException;
}

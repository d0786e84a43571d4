// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.impl.client.HttpClientBuilder.
package ch.boye.httpclientandroidlib.impl.client;

public class HttpClientBuilder {
    private final cz.msebera.android.httpclient.impl.client.HttpClientBuilder delegate = cz.msebera.android.httpclient.impl.client.HttpClientBuilder.create();

    public static HttpClientBuilder create() {
        return new HttpClientBuilder();
    }

    public HttpClientBuilder setUserAgent(String userAgent) {
        delegate.setUserAgent(userAgent);
        return this;
    }

    public HttpClientBuilder disableAutomaticRetries() {
        delegate.disableAutomaticRetries();
        return this;
    }

    public CloseableHttpClient build() {
        return new CloseableHttpClient(delegate.build());
    }
}

// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.client.methods.HttpGet.
package ch.boye.httpclientandroidlib.client.methods;

public class HttpGet extends cz.msebera.android.httpclient.client.methods.HttpGet implements HttpUriRequest {
    public HttpGet(String uri) {
        super(uri);
    }
}

// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.client.methods.HttpPost.
package ch.boye.httpclientandroidlib.client.methods;

public class HttpPost extends cz.msebera.android.httpclient.client.methods.HttpPost implements HttpUriRequest {
    public HttpPost(String uri) {
        super(uri);
    }

    public HttpPost(java.net.URI uri) {
        super(uri);
    }
}

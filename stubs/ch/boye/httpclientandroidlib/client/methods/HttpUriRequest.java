// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.client.methods.HttpUriRequest.
package ch.boye.httpclientandroidlib.client.methods;

public interface HttpUriRequest extends cz.msebera.android.httpclient.client.methods.HttpUriRequest {
}

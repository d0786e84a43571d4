// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.HttpResponse, with its entity typed as ours.
package ch.boye.httpclientandroidlib;

public interface HttpResponse extends cz.msebera.android.httpclient.HttpResponse {
    @Override
    HttpEntity getEntity();
}

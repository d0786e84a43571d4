// Stand-in for ch.boye httpclientandroidlib (HttpClient 4.3 renamed): hands on to cz.msebera.android.httpclient.NameValuePair.
package ch.boye.httpclientandroidlib;

public interface NameValuePair extends cz.msebera.android.httpclient.NameValuePair {
}

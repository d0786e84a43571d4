// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.HttpEntity.
package ch.boye.httpclientandroidlib;

public interface HttpEntity extends cz.msebera.android.httpclient.HttpEntity {
}

// Stand-in for ch.boye httpclientandroidlib: the modes of cz.msebera.android.httpclient.entity.mime.HttpMultipartMode.
package ch.boye.httpclientandroidlib.entity.mime;

public enum HttpMultipartMode {
    STRICT, BROWSER_COMPATIBLE, RFC6532
}

// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.util.TextUtils.
package ch.boye.httpclientandroidlib.util;

public final class TextUtils {
    public static boolean isEmpty(CharSequence s) {
        return cz.msebera.android.httpclient.util.TextUtils.isEmpty(s);
    }
}

// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.client.utils.URLEncodedUtils.
package ch.boye.httpclientandroidlib.client.utils;

import java.util.List;

import ch.boye.httpclientandroidlib.NameValuePair;

public class URLEncodedUtils {
    public static String format(List<? extends NameValuePair> parameters, String charset) {
        return cz.msebera.android.httpclient.client.utils.URLEncodedUtils.format(parameters, charset);
    }
}

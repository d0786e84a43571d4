// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.util.EntityUtils.
package ch.boye.httpclientandroidlib.util;

import java.io.IOException;

public final class EntityUtils {
    public static String toString(cz.msebera.android.httpclient.HttpEntity entity) throws IOException {
        return cz.msebera.android.httpclient.util.EntityUtils.toString(entity);
    }
}

package cn.org.renreto.lib.common;

/**
 * Base of the education server. It follows the server type the app is set to
 * (ZlzAction.onChangeServer), so it has no trailing slash and paths start with one.
 */
public class UrlConst {

    public static String BASE = "http://localhost";

    public static String getUrl(String path) {
        return BASE + path;
    }
}

/*
 * Deprecated logging facade in which every method does nothing. The three t variants return the
 * single shared instance so calls can be chained, and the level methods, json and xml ignore their
 * arguments, so nothing is ever logged through this class.
 */
package com.melvenix.android.logger;

@Deprecated
public final class L {
    private static final boolean DEBUG = false;

    private static final String DEFAULT_TAG = "app";

    private static final L INSTANCE = new L();

    private L() {
    }

    public static L t(final String aTag) {
        return INSTANCE;
    }

    public static L t(final int aMethodCount) {
        return INSTANCE;
    }

    public static L t(final String aTag, final int aMethodCount) {
        return INSTANCE;
    }

    public static void d(final String aMessage, final Object... aArgs) {
    }

    public static void e(final String aMessage, final Object... aArgs) {
    }

    public static void e(final Throwable aThrowable, final String aMessage,
                         final Object... aArgs) {
    }

    public static void i(final String aMessage, final Object... aArgs) {
    }

    public static void v(final String aMessage, final Object... aArgs) {
    }

    public static void w(final String aMessage, final Object... aArgs) {
    }

    public static void et(final String aMessage, final Object... aArgs) {
    }

    public static void json(final String aJson) {
    }

    public static void xml(final String aXml) {
    }

}

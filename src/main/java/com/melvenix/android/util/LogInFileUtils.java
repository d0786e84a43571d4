/*
 * Holds the path of a log file, connet.log in FileUtils.LOG_PATH, which delLogFile deletes; the
 * logging methods i, e, d, v and w have empty bodies, so calling them writes nothing.
 */
package com.melvenix.android.util;

public class LogInFileUtils {

    private static final String LOG_FILE = FileUtils.LOG_PATH + "connet.log";

    public static final void delLogFile() {
        FileUtils.deleteFile(LOG_FILE);
    }


    public static void i(String tag, final String msg) {

    }

    public static void e(String tag, final String msg) {

    }

    /**
     * 调试
     */
    public static void d(String tag, final String msg) {

    }

    public static void v(String tag, final String msg) {

    }

    public static void w(String tag, final String msg) {

    }

}

package cn.org.renreto.lib.utils;

import android.util.Log;

/**
 * Error log of the education chat socket.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

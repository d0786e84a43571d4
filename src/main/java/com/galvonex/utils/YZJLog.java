/*
 * Logging helpers over Android's Log with one static pending tag. t() sets the tag, and the next
 * message-only call at any level uses it and clears it, falling back to YZJLog. Calls that pass
 * their own tag bypass the pending one, and f() also hands the message to YZJLogManager.
 */
package com.galvonex.utils;

import android.util.Log;

import com.melvenix.android.manager.YZJLogManager;

/**
 * 日志工具：logcat 输出；f() 同时按标签写入日志文件（YZJLogManager）。
 * t() 设置下一条日志的标签。
 */
public class YZJLog {

    private static final String DEFAULT_TAG = "YZJLog";
    private static String nextTag;

    public static void t(String tag) {
        nextTag = tag;
    }

    public static void t(String tag, int methodCount) {
        nextTag = tag;
    }

    /**
     * After t("Pay"), d("a") logs under Pay and a following d("b") logs under YZJLog, because the
     * tag is cleared once read.
     */
    private static String tag() {
        String tag = nextTag;
        nextTag = null;
        return tag == null ? DEFAULT_TAG : tag;
    }

    private static String msg(String msg) {
        // A null message is written as the text null.
        return msg == null ? "null" : msg;
    }

    public static void v(String msg) { Log.v(tag(), msg(msg)); }
    public static void v(String tag, String msg) { Log.v(tag, msg(msg)); }
    public static void v(String tag, String msg, Throwable t) { Log.v(tag, msg(msg), t); }

    public static void d(String msg) { Log.d(tag(), msg(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, msg(msg)); }
    public static void d(String tag, String msg, Throwable t) { Log.d(tag, msg(msg), t); }

    public static void i(String msg) { Log.i(tag(), msg(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, msg(msg)); }
    public static void i(String tag, String msg, Throwable t) { Log.i(tag, msg(msg), t); }

    public static void w(String msg) { Log.w(tag(), msg(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, msg(msg)); }
    public static void w(String tag, String msg, Throwable t) { Log.w(tag, msg(msg), t); }

    public static void e(String msg) { Log.e(tag(), msg(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, msg(msg)); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg(msg), t); }

    /** 写入日志文件（按 LogTagManager 当前打开的标签过滤）。 */
    public static void f(String tag, String msg) {
        // The message goes to logcat at info level, then to the file writer with the message first
        // and the tag second.
        Log.i(tag, msg(msg));
        YZJLogManager.getInstance().writeLog(msg(msg), tag);
    }
}

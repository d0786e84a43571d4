/*
 * Catches uncaught exceptions for the whole process: each one is printed and reported through
 * TrackUtil, then handed on to the handler that was the default when the single instance was
 * built. getInstance creates that instance on first call, and startWork installs it only if a
 * previous default handler existed. isOOM walks a throwable's cause chain looking for an
 * OutOfMemoryError, and recordException appends a timestamped stack-trace block to a file under
 * FileUtils.SDCARD_ROOT_STORE_DIR.
 */
package com.melvenix.android.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并上报错误
 */
public class CrashException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashException mInstance;
    private static final String HPROF_FILE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/oom.hprof";

    /**
     * Captured once, when the instance is constructed, so it holds whatever default handler
     * existed before startWork replaced it with this object.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    private CrashException() {

    }

    public void startWork() {
        if (mDefaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public static CrashException getInstance() {
        if (mInstance == null)
            mInstance = new CrashException();
        return mInstance;
    }

    private static final String OOM = "java.lang.OutOfMemoryError";

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (e != null) {
            // Reporting runs before the location-SDK check, so crashes that are later swallowed
            // are still printed and reported.
            handlerException(thread, e);
            Throwable cause = e.getCause();
            if (cause != null) {
                // 忽略定位SDK没有找到SO文件导致的错误
                if (BDLOCATIONEXCEPTION.equals(cause.getMessage())) {
                    // Returning here means the previous default handler never sees this crash, so
                    // its usual handling is skipped only for this one cause message.
                    return;
                }
            }
        }
        // A null exception is still forwarded here, since only the reporting step depends on e
        // being non-null.
        if (mDefaultHandler != null) {
            // 交给默认的异常处理器
            mDefaultHandler.uncaughtException(thread, e);
        }
    }

    /**
     * 自定义错误处理,打印并上报错误信息.
     *
     * @param thread
     * @param ex
     */
    private void handlerException(Thread thread, Throwable ex) {
        if (ex == null) {
            return;
        }
        ex.printStackTrace();
        TrackUtil.reportError(ex);
    }

    /**
     * 判断异常或其cause链中是否有OOM
     */
    public static boolean isOOM(Throwable throwable) {
        boolean isOOM = false;
        Log.d(TAG, "getName:" + throwable.getClass().getName());
        // Compares the exact class name, so only OutOfMemoryError itself matches, not a subclass;
        // a RuntimeException wrapping an OutOfMemoryError fails here and then matches on the
        // recursive call.
        if (OOM.equals(throwable.getClass().getName())) {
            isOOM = true;
        } else {
            Throwable t = throwable.getCause();
            if (t != null) {
                isOOM = isOOM(t);
            }
        }
        return isOOM;
    }

    private static void recordException(String fileName, String title,
                                        String subMenuName, StackTraceElement[] list) {
        String path = FileUtils.SDCARD_ROOT_STORE_DIR;
        if (!TextUtils.isEmpty(path)) {
            OutputStream os = null;
            try {

                // Opened in append mode, so each call adds a block after earlier ones instead of
                // replacing the file.
                os = new FileOutputStream(path + File.separator + fileName, true);
                Writer mWriter = new BufferedWriter(new OutputStreamWriter(os,
                        "UTF-8"));
                String time = DateUtils.getFormatTime();
                mWriter.write("exception(" + time + ")in class(" + subMenuName
                        + ")\r\n");
                mWriter.write("message:" + title + "\r\n");
                if (list != null && list.length > 0) {
                    int j = list.length;
                    for (int i = 0; i < j; i++) {
                        mWriter.write(time);
                        mWriter.write("    ");
                        mWriter.write(list[i].toString());
                        mWriter.write("\r\n");
                    }
                }
                mWriter.write("------------------------------------------------\r\n");
                mWriter.flush();
                ((FileOutputStream) os).getFD().sync();
                mWriter.close();
            } catch (Exception e) {

            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    private static final String BDLOCATIONEXCEPTION = "no found the liblocSDK7.so file, please correct settings";
}

/*
 * Debug helper that logs the stack of every live thread named "main". It walks a single
 * Thread.getAllStackTraces snapshot, writing a header line per matching thread and then one line
 * per frame.
 */
package com.galvonex.utils;

import java.util.Map;
import java.util.Set;

/**
 * Description: <获取线程的StackTrace>
 */
public final class StackTraceUtil {
    private static final String TAG = "======trace======";

    /**
     * 打印主线程Trace，用于调试
     */
    public static void printMainThreadStackTrace() {
        printStackTraceByThreadName("main");
    }

    /**
     * 根据线程名称分析线程
     */
    private static void printStackTraceByThreadName(String tName) {
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        Set<Thread> set = map.keySet();
        for (Thread t : set) {
            // A null name logs every thread. Otherwise only exact name matches are logged, and
            // same-named threads are all included.
            if (tName != null && !tName.equals(t.getName())) {
                continue;
            }
            YZJLog.d(TAG, "[Thread] " + t.getName() + ":" + t.getId());
            StackTraceElement[] traces = map.get(t);
            for (StackTraceElement trace : traces) {
                YZJLog.d(TAG, trace.getClassName() + ":"
                        + trace.getMethodName() + ":" + trace.getLineNumber());
            }
        }
    }
}

/*
 * Dumps the device log buffer with logcat into a timestamped text file under FileUtils.LOG_PATH
 * and returns its path, or null on failure.
 */
package com.galvonex.utils;

import com.melvenix.android.util.FileUtils;

import java.io.File;

/**
 * 日志工具
 */
public class LogUtil {

    /**
     * -v time stamps each line, -d dumps and exits, and -f takes the output path appended after
     * the trailing space.
     */
    private static final String LogcatCmd = "/system/bin/logcat -v time -df ";

    /**
     * 获取日志,已重定向
     *
     * @return 日志文件路径，失败时为 null
     */
    public static String getSystemLog() {
        File log_dir = new File(FileUtils.LOG_PATH);
        if (!log_dir.exists()) {
            log_dir.mkdirs();
        }
        long timestamp = System.currentTimeMillis();
        // Plain concatenation, so LOG_PATH must end with a separator; timestamp 12345 gives
        // "system_log-12345.txt".
        String logPath = FileUtils.LOG_PATH + "system_log" + "-" + timestamp + ".txt";
        String cmd = LogcatCmd + logPath;
        if (!redirectLog(cmd, logPath)) {
            logPath = null;
        }
        return logPath;

    }

    /**
     * 日志重定向
     *
     * @param cmd        命令
     * @param targetFile 目标文件路径
     */
    private static boolean redirectLog(final String cmd, final String targetFile) {
        if (cmd == null || cmd.length() == 0) {
            return false;
        }
        boolean flag = false;
        try {
            File logFile = new File(targetFile);
            if (logFile.exists()) {
                logFile.delete();
            }
            Process p = Runtime.getRuntime().exec(cmd);
            // Succeeds only on exit code 0; exec failures or interrupts are caught and return
            // false.
            flag = p.waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}

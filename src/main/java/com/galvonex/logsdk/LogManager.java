/*
 * Lazily created singleton that formats log lines and hands writing and deleting to
 * WriteFileManger's single-thread queue.
 */
package com.galvonex.logsdk;

import com.galvonex.logsdk.core.WriteFileManger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件（Config.FILE_PATH）的写入与删除，在守护进程中由 IGalvonexLogManager 调用
 */
public class LogManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LogManager sInstance;

    public static LogManager getInstance() {
        if (sInstance == null) {
            synchronized (LogManager.class) {
                if (sInstance == null) {
                    sInstance = new LogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 追加一行 “时间 [标签] 内容”，由单线程排队写入
     *
     * @param log  日志内容
     * @param flag 附加标记，可为空
     * @param tag  日志标签
     */
    public boolean writeLog(String log, String flag, String tag) {
        // A new formatter on each call because SimpleDateFormat isn't thread-safe; the US locale
        // keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // A null flag is dropped along with its space, and every line ends with a newline.
        WriteFileManger.getInstance().writeBySingleThread(time + " [" + tag + "]"
                + (flag == null ? "" : " " + flag) + " " + log + "\n");
        // Always true, because the line is only queued here, so write failures don't show in the
        // result.
        return true;
    }

    public boolean deleteLogFile() {
        return WriteFileManger.getInstance().deleteFile();
    }
}

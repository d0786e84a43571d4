/*
 * Reports whether external storage is mounted read-write.
 */
package com.galvonex.downloadsdk.utils;

import android.os.Environment;

/**
 * 设备状态
 */
public class DeviceTool {

    /** 外部存储是否已挂载可写 */
    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

package com.galvonex.config;

import android.content.Context;

import com.galvonex.utils.YZJLog;

/**
 * 加载应用自带的 native 库。本构建不带 .so（SQLCipher 由 EContactApplication 自行加载）。
 */
public class SoLibManager {

    public static void loadLibraries(Context context) {
        YZJLog.i("SoLibManager", "no bundled native libraries");
    }
}

/*
 * Shared update-check helpers: stepping from one release channel to the next in the fixed order
 * dev, beta, release, and checking a downloaded file against an expected MD5 hex string.
 */
package com.galvonex.update;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 更新检查的公共部分：渠道顺序（dev -> beta -> release）与下载包校验
 */
public abstract class BaseUpdateManager {

    private static final String[] CHANNELS = {"dev", "beta", "release"};

    /** 当前渠道没有新版本时要检查的下一个渠道；已是最后一个时返回空串 */
    protected String getNextChannel(String channel) {
        // The loop stops before the last entry, so release, an unknown name or null all give the
        // empty string, while dev gives beta.
        for (int i = 0; i < CHANNELS.length - 1; i++) {
            if (CHANNELS[i].equals(channel)) {
                return CHANNELS[i + 1];
            }
        }
        return "";
    }

    /** 文件的 MD5 是否等于 checksum（忽略大小写） */
    protected boolean verifyFile(File file, String checksum) {
        if (TextUtils.isEmpty(checksum)) {
            return false;
        }
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, giving 32 characters in all. A
                // missing file or a read error is caught below and reported as false.
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equalsIgnoreCase(checksum);
        } catch (Exception e) {
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

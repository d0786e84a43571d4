/*
 * Builds the request for the config file whose location was saved from the version response.
 */
package com.galvonex.downloadsdk.config;

import android.text.TextUtils;

import com.galvonex.downloadsdk.SharePref.DownloadSharePreferences;

import java.io.File;

import okhttp3.Request;

/**
 * 获取文件路径信息
 *
 */

public class AccessibilityConfigRequest {
    private static final String GALVONEX = "http://www.workspace.example";
    private static final String VERSIONPATH = "home/download";

    public static Request getRequest() {
        String location = DownloadSharePreferences.getAccessibilityLocation();
        // If no location is saved yet, it returns null; the download code checks for this and
        // stops.
        if(TextUtils.isEmpty(location)){
            return null;
        }

        // The URL is the base host, then home/download, then the location, joined with
        // File.separator, which is "/" on Android.
        Request request = new Request.Builder()
                .url(GALVONEX + File.separator + VERSIONPATH + File.separator + location)
                .build();
        return request;
    }
}

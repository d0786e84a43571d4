/*
 * Builds the fixed request for the version JSON file, accessibilityconfig.json, under
 * home/download on the base host.
 */
package com.galvonex.downloadsdk.config;

import java.io.File;

import okhttp3.Request;

/**
 * 请求网络的版本信息
 *
 */

public class AccessibilityVersionRequest {
    private static final String FILE = "accessibilityconfig.json";
    private static final String GALVONEX = "http://www.workspace.example";
    private static final String VERSIONPATH = "home/download";

    public static Request getRequest() {
        // A new Request is built on every call; the parts are joined with File.separator, which is
        // "/" on Android.
        Request request = new Request.Builder()
                .url(GALVONEX + File.separator + VERSIONPATH + File.separator + FILE)
                .build();
        return request;
    }
}

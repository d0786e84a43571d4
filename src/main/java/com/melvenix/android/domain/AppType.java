/*
 * Copies three fields of a listAppType entry through optString, so a missing key becomes "". A
 * null object throws NullPointerException.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

/**
 * A light app that sends messages, as listed by msgassist/listAppType.
 */
public class AppType {
    private String appid;
    private String appName;
    private String logoPath;

    public AppType(JSONObject json) {
        appid = json.optString("appid");
        appName = json.optString("appName");
        logoPath = json.optString("logoPath");
    }

    public String getAppid() {
        return appid;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogoPath() {
        return logoPath;
    }
}

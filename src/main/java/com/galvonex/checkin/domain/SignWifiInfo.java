/*
 * Converts a Wi-Fi entry to and from JSON with Gson: toJson produces the string kept in a json
 * column and fromCursor rebuilds the object from that column.
 */
package com.galvonex.checkin.domain;

import android.database.Cursor;

import com.google.gson.Gson;

/**
 * 签到用的 Wi-Fi（按 ssid/bssid 识别），整体以 JSON 存在 json 列
 */
public class SignWifiInfo {
    private String id;
    private String ssid;
    private String bssid;

    /**
     * The cursor must already be on a row that has a json column; other columns are ignored.
     */
    public static SignWifiInfo fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), SignWifiInfo.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public String getId() {
        return id;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }
}

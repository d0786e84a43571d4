/*
 * Represents one allowed Wi-Fi network of a check-in point, parsed from JSON. An SSID ending with
 * the marker constant from MoBileSignSelectWifiActivity is flagged isRepeat and has its last three
 * characters removed.
 */
package com.galvonex.checkin.domain;

import com.galvonex.checkin.activity.MoBileSignSelectWifiActivity;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckPointWifiInfo implements Serializable, IProguardKeeper{
    public String bssid;
    public String ssid;
    public String lastUsedDate;
    public boolean isRepeat;
    public int type;

    public CheckPointWifiInfo( ) {
    }

    public CheckPointWifiInfo(JSONObject json) {
        bssid = json.optString("bssid");
        ssid = json.optString("ssid");
        if (ssid.endsWith(MoBileSignSelectWifiActivity.WIFIINFOREPEATARR)){
            isRepeat = true;
            // Removes a fixed three characters from the end, regardless of the marker constant's
            // length.
            ssid = ssid.substring(0, ssid.length() - 3);
        }
        lastUsedDate = json.optString("lastUsedDate");
        type = json.optInt("type");

    }

}

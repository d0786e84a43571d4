/*
 * Describes a check-in point with its name, alias, work time windows, coordinates, offset and
 * allowed Wi-Fi networks, built from a server JSON object. The JSON constructor copies fields with
 * the org.json opt getters and parses the wifis array into CheckPointWifiInfo entries, keeping the
 * raw array text in wifis as well. toSignPointInfo projects the location part into a
 * SignPointInfo.
 */
package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPointInfo implements Serializable,IProguardKeeper {
    public String id;
    public String positionName;
    public String positionNameRemark;
    /**
     * These defaults apply only to the no-arg constructor; the JSON constructor overwrites them,
     * so a missing key yields "" for the times and 0 for offset and clockInSectionTimes instead of
     * these values.
     */
    public String startWorkBegin = "08:30";
    public String startWorkEnd = "12:00";
    public String endWorkBegin = "13:30";
    public String endWorkEnd = "18:00";
    public double lng;
    public double lat;
    public String address;
    public int offset = 300;
    public int clockInSectionTimes = 2;
    public String wifis;
    public ArrayList<CheckPointWifiInfo> wifiInfo_list = new ArrayList<>();
    public CheckPointInfo() {
    }

    public CheckPointInfo(JSONObject json) {
        positionName = json.optString("positionName");
        positionNameRemark = json.optString("alias");
        id = json.optString("id");
        startWorkBegin = json.optString("startWorkBegin");
        startWorkEnd = json.optString("startWorkEnd");
        endWorkBegin = json.optString("endWorkBegin");
        endWorkEnd = json.optString("endWorkEnd");
        address = json.optString("address");
        // A missing or non-numeric lat or lng becomes NaN, which is what org.json optDouble
        // returns.
        lat = json.optDouble("lat");
        lng = json.optDouble("lng");
        offset = json.optInt("offset");
        clockInSectionTimes = json.optInt("clockInSectionTimes");
        // wifis keeps the array's JSON text and wifiInfo_list keeps the parsed entries; without a
        // wifis array they stay null and an empty list.
        if (json.optJSONArray("wifis") != null){
            wifis = json.optJSONArray("wifis").toString();
            JSONArray wifi_JSONArray = json.optJSONArray("wifis");

            for (int i = 0; i < wifi_JSONArray.length(); i++) {
            JSONObject wifi_json = wifi_JSONArray.optJSONObject(i);
            CheckPointWifiInfo wifiInfo = new CheckPointWifiInfo(wifi_json);
                wifiInfo_list.add(wifiInfo);
            }
        }
    }


    public SignPointInfo toSignPointInfo() {
        // The constructor's parameter order is id, alias, name, so positionNameRemark becomes the
        // alias and positionName becomes the point name; the work times and Wi-Fi list are not
        // carried over.
        return new SignPointInfo(id, positionNameRemark, positionName, address, lng, lat, offset);
    }
}

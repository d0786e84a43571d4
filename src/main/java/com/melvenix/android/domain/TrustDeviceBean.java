/*
 * Turns a JSON array of trusted devices into beans, one bean per element, copying seven string
 * fields from each object.
 */
package com.melvenix.android.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可信设备实体
 */
public class TrustDeviceBean {
    public String userId;
    public String deviceId;
    public String deviceName;
    public String deviceOSVersion;
    public String deviceBrand;
    public String deviceOS;
    public String deviceIdentifier;

    /**
     * A null object leaves every field null. For a real object, optString gives an empty string
     * for any missing key. The user id is read from the lowercase key userid.
     */
    public TrustDeviceBean(JSONObject jsonObject) {
        if (null != jsonObject) {
            this.userId = jsonObject.optString("userid");
            this.deviceId = jsonObject.optString("deviceId");
            this.deviceName = jsonObject.optString("deviceName");
            this.deviceOSVersion = jsonObject.optString("deviceOSVersion");
            this.deviceBrand = jsonObject.optString("deviceBrand");
            this.deviceOS = jsonObject.optString("deviceOS");
            this.deviceIdentifier = jsonObject.optString("deviceIdentifier");
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Elements that are not objects
     * yield beans with a null userId and are skipped, so the result can be shorter than the array.
     */
    public static List<TrustDeviceBean> getTrustDevices(JSONArray jsonArray) {
        List<TrustDeviceBean> list = null;
        if (null != jsonArray && 0 < jsonArray.length()) {
            list = new ArrayList<>();

            TrustDeviceBean bean;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                bean = new TrustDeviceBean(jsonObject);
                if (null != bean && bean.userId != null) {
                    list.add(bean);
                }
            }
        }
        return list;
    }
}

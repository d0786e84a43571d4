/*
 * Holds one location fix, coordinates plus address parts, set and read through plain accessors.
 * kdLocationToJson turns it into an org.json object for a web page, and toString gives the
 * coordinate pair used as a search parameter. street has a setter but no getter, so outside this
 * class its value is visible only through that JSON.
 */
package com.galvonex.checkin.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一次定位结果：经纬度与逆地理编码得到的地址
 */
public class KDLocation implements Serializable {

    /**
     * Both coordinates stay 0.0 until set, so an unset fix prints as "0.0,0.0".
     */
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    private String featureName;

    /** 轻应用 JS 桥返回给网页的定位 JSON */
    public static JSONObject kdLocationToJson(KDLocation location) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("latitude", location.latitude);
        json.put("longitude", location.longitude);
        json.put("province", location.province);
        json.put("city", location.city);
        json.put("district", location.district);
        json.put("street", location.street);
        json.put("address", location.address);
        // featureName reaches the page under the key name.
        json.put("name", location.featureName);
        return json;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    /** "纬度,经度"，附近地点搜索的 location 参数 */
    @Override
    public String toString() {
        // Example: latitude 31.23 and longitude 121.47 give "31.23,121.47"; doubles use Java's
        // default formatting, so 30 prints as "30.0".
        return latitude + "," + longitude;
    }
}

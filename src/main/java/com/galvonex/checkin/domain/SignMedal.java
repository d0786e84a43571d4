/*
 * Holds a medal or reward alert attached to a check-in, copied field by field from the medal JSON
 * with the org.json opt getters. Missing keys become "" for strings, 0 for numbers and false for
 * the flag, while a null object leaves Java defaults of null, 0 and false.
 */
package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

public class SignMedal implements Serializable,IProguardKeeper {
    public boolean isAlert;
    public String title;
    public String content;
    public String detailAddress;
    public int priority;
    public String leftBtnText;
    public String rightBtnText;
    public String picUrl;
    public int medalLevel;
    public int rank;
    public int points;
    public int alertType;
    public String appId;

    public SignMedal(JSONObject json) {
        if (null == json) {
            return;
        }
        // The JSON key is alert, stored as isAlert.
        isAlert = json.optBoolean("alert");
        title = json.optString("title");
        content = json.optString("content");
        detailAddress = json.optString("detailAddress");
        priority = json.optInt("priority");
        leftBtnText = json.optString("leftBtnText");
        rightBtnText = json.optString("rightBtnText");
        picUrl = json.optString("picUrl");
        medalLevel = json.optInt("medalLevel");
        rank = json.optInt("rank");
        points = json.optInt("points");
        alertType = json.optInt("alertType");
        appId = json.optString("appId");
    }
}

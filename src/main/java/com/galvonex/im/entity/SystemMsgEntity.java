/*
 * Wraps a system or tip message: it copies the base item and reads the optional app id, name,
 * logo, colour, clickable keyword and link from param.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * 系统/提示消息（msgType 0、1）：param 可带应用图标、颜色、可点击的关键字与链接
 */
public class SystemMsgEntity extends RecMessageItem {

    public String appId;
    public String appName;
    public String logo;
    public String color;
    public String keyword;
    public String webpageUrl;

    public SystemMsgEntity(RecMessageItem item) {
        copy(item);
        parseParam();
    }

    @Override
    public void parseParam() {
        // Empty param leaves every field null.
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            // Invalid JSON also leaves every field null, because the constructor fails before any
            // field is assigned.
            JSONObject obj = new JSONObject(paramJson);
            appId = obj.optString("appId", null);
            appName = obj.optString("appName", null);
            logo = obj.optString("logo", null);
            color = obj.optString("color", null);
            keyword = obj.optString("keyword", null);
            // A missing key stays null, so the keyword and the link may each be absent on their
            // own.
            webpageUrl = obj.optString("webpageUrl", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

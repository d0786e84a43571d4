/*
 * Holds the content a mark refers to, read from JSON with missing strings as empty and missing
 * numbers as 0, and written back out by toJson.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a mark points to: type 1 text, 2 picture, 3 app link (uri), 4 file, 5 voice.
 */
public class MarkMedia implements Serializable {
    public int type;
    public String text;
    public String imgUrl;
    public String icon;
    public String header;
    public int length;
    public String msgId;
    public String sendTime;
    public String uri;

    public MarkMedia(JSONObject json) {
        type = json.optInt("type");
        text = json.optString("text");
        imgUrl = json.optString("imgUrl");
        icon = json.optString("icon");
        header = json.optString("header");
        length = json.optInt("length");
        msgId = json.optString("msgId");
        sendTime = json.optString("sendTime");
        uri = json.optString("uri");
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // Writes the same nine keys the constructor reads, so an object built by the
            // constructor survives a round trip; type and length go out as numbers.
            o.put("type", type).put("text", text).put("imgUrl", imgUrl).put("icon", icon).put("header", header)
                    .put("length", length).put("msgId", msgId).put("sendTime", sendTime).put("uri", uri);
        } catch (Exception e) {
            // keys are never null
        }
        return o;
    }
}

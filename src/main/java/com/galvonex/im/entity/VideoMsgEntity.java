/*
 * Re-types a received message item as a short-video message. The constructor copies the item, then
 * parseParam reads the param JSON into the five public fields. parseParam reads the inherited
 * paramJson, so it has to run after copy.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * 短视频消息：param {name, ext, size, file_id, previewId}，msgLen 为时长（秒）
 */
public class VideoMsgEntity extends RecMessageItem {

    public String name;
    public String ext;
    public String size;
    public String fileId;
    public String previewId;

    public VideoMsgEntity(RecMessageItem item) {
        copy(item);
        // Runs after copy because it reads paramJson from the copied data.
        parseParam();
    }

    @Override
    public void parseParam() {
        // An empty or null param leaves every field null.
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(paramJson);
            // optString gives an empty string for a missing key, so once the JSON parses no field
            // is null.
            name = obj.optString("name");
            ext = obj.optString("ext");
            size = obj.optString("size");
            fileId = obj.optString("file_id");
            previewId = obj.optString("previewId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

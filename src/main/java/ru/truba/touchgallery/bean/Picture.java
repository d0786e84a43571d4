package ru.truba.touchgallery.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A picture attached to a post or comment, or one to preview: the urls of its sizes, its type and
 * file id.
 */
public class Picture implements Serializable {
    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public long size_pic;
    public String contentType;
    public String fileId;
    public String fileName;

    public Picture() {
    }

    public Picture(JSONObject json) {
        if (json == null) {
            return;
        }
        thumbnail_pic = json.optString("thumbnail_pic");
        bmiddle_pic = json.optString("bmiddle_pic");
        original_pic = json.optString("original_pic");
        size_pic = json.optLong("size_pic");
        contentType = json.optString("contentType");
        fileId = json.optString("fileId");
        fileName = json.optString("fileName");
    }
}

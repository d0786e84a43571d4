/*
 * Adds the picture's width and height, read from paramJson, to a file message.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMsgEntity extends FileMsgEntity {

    public int width;

    public int height;

    public ImageMsgEntity() {}

    public ImageMsgEntity(RecMessageItem item) {
        super(item);
        // When paramJson is non-null, super(item) already ran this override once, so parsing
        // repeats; both runs set the same values.
        parseParam();
    }

    @Override
    public void parseParam() {
        super.parseParam();
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(paramJson);
            this.width = obj.optInt("width");
            this.height = obj.optInt("height");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Holds the decoded reply to the add-emoji request. decodeBody maps the body's data member with
 * Gson into AddEmotionParams, which carries the server's last-modified time and the details of the
 * added emoji.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AddEmotionResp extends Response {

    private AddEmotionParams mData;

    public AddEmotionParams getData() {
        return mData;
    }

    @Override
    protected void decodeBody(JSONObject bodyjson) throws Exception {
        Gson gson = new Gson();
        // optString hands over the data object as JSON text for Gson to parse.
        mData = gson.fromJson(bodyjson.optString("data"), AddEmotionParams.class);
    }

    public class AddEmotionParams {
        private String lastModifiedTime;
        private EmotionDetail add;

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }

        public EmotionDetail getAdd() {
            return add;
        }
    }
}

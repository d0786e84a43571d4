/*
 * Holds the decoded reply to the remove-emojis request. decodeBody maps the body's data member
 * with Gson into RemoveEmotionsParams, which exposes the server's last-modified time and its
 * success value, both as strings.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class RemoveEmotionsResp extends Response {

    private RemoveEmotionsParams mParams;

    public RemoveEmotionsParams getParams() {
        return mParams;
    }

    @Override
    protected void decodeBody(JSONObject bodyjson) throws Exception {
        Gson gson = new Gson();
        // Gson fills the private fields by name, so they must match the keys inside data.
        mParams = gson.fromJson(bodyjson.optString("data"), RemoveEmotionsParams.class);
    }

    public class RemoveEmotionsParams{
        private String lastModifiedTime;
        private String success;

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }

        public String getSuccess() {
            return success;
        }
    }
}

/*
 * Reads the flag string from the reply's data object, returning early when data is missing, JSON
 * null or an empty string, which leaves flag null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class CheckCodeTokenAndSendResponse extends Response {

    public String flag;

    @Override
    protected void decodeBody(JSONObject joBody) throws Exception {
        if (joBody.isNull("data") || joBody.optString("data").length() == 0) {
            return;
        }
        JSONObject data = joBody.optJSONObject("data");
        if (data != null) {
            flag = data.optString("flag");
        }
    }
}

/*
 * Extracts shareURL from the "data" object, leaving it null when data is null, empty or not an
 * object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class FileShareUrlResponse extends Response {

    public String shareURL;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // optString yields "" for a missing key, so the length check also skips absent data.
        if (!bodyJSON.isNull("data") && bodyJSON.optString("data").length() > 0) {
            JSONObject data = bodyJSON.optJSONObject("data");
            if (data != null) {
                shareURL = data.optString("shareURL");
            }
        }
    }

}

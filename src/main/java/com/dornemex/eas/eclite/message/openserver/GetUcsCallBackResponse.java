/*
 * Reads callId and createDate from the cloudXunCall reply's data object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * GetUcsCallBackResponse.java<br/>
 */
public class GetUcsCallBackResponse extends Response {
    public String callId;
    public String createDate;

    @Override
    protected void decodeBody(JSONObject bodyJson) throws Exception {
        // When data is missing or null both fields stay null; otherwise optString gives empty
        // strings for missing keys.
        if (!bodyJson.has("data") || bodyJson.isNull("data")) {
            return;
        }
        callId = bodyJson.getJSONObject("data").optString("callId");
        createDate = bodyJson.getJSONObject("data").optString("createDate");
    }
}

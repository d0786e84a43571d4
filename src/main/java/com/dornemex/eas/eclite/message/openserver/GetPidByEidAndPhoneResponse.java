/*
 * Keeps the reply's data object as text in personId, and leaves it null when data is missing or
 * null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetPidByEidAndPhoneResponse extends Response {
    public String personId;

    @Override
    protected void decodeBody(JSONObject bodyJson) throws Exception {
        if (!bodyJson.has("data") || bodyJson.isNull("data")) {
            return;
        }
        // This stores the whole serialized object, e.g. {"k":"v"}, not one field; getJSONObject
        // throws if data is not an object.
        personId = bodyJson.getJSONObject("data").toString();
    }
}

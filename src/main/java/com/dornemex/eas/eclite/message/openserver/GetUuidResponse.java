/*
 * Pulls codeId out of the getUUID reply's data object, leaving it null when there is no usable
 * data.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * GetUuidResponse.java<br/>
 * <p>
 */
public class GetUuidResponse extends Response {
    public String codeId;

    @Override
    protected void decodeBody(JSONObject bodyJson) throws Exception {
        // isNull is also true when the key is absent, so a missing, null or empty-string data
        // field all return early.
        if (bodyJson.isNull("data") || bodyJson.optString("data").length() == 0) {
            return;
        }
       // optJSONObject returns null when data is a non-object such as a plain string, so codeId
       // stays null.
       JSONObject  data = bodyJson.optJSONObject("data");
        if (data != null) {
            codeId = data.optString("codeId");
        }
    }
}

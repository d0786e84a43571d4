/*
 * Extracts codeId from the "id" field of the "data" object, leaving it null when data is null,
 * empty or not an object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetCodeIDResponse extends Response {

    /**
     * 服务端返回的唯一码
     */
    public String codeId;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {

        // optString gives "" for a missing key, so this check also skips absent data.
        if (!bodyJSON.isNull("data") && bodyJSON.optString("data").length() != 0) {
            JSONObject data = bodyJSON.optJSONObject("data");
            if (data != null) {
                codeId = data.optString("id");
            }
        }

    }

}

/*
 * Reads the eid and companyName of a created default team from the reply's data object, skipping
 * decode when data is missing or JSON null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class CreateDefaultTeamResponse extends Response {

    public String eid;
    public String companyName;

    @Override
    protected void decodeBody(JSONObject joBody) throws Exception {
        if (!joBody.has("data") || joBody.isNull("data")) {
            return;
        }
        // getJSONObject throws if data is present but not an object, e.g. a string.
        JSONObject data = joBody.getJSONObject("data");
        if (data != null) {
            eid = data.optString("eid");
            companyName = data.optString("companyName");
        }
    }
}

/*
 * Pulls the url and extras strings out of the reply's data object.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetUnderTakerUrlResp extends Response {

    private String mUrl;
    private String mExtras;

    public String getUrl() {
        return mUrl;
    }

    public String getExtras() {
        return mExtras;
    }

    @Override
    protected void decodeBody(JSONObject joBody) throws Exception {
        // getJSONObject throws if data is missing or not an object, so decodeBody fails instead of
        // leaving both fields null; missing url or extras keys become empty strings.
        JSONObject joData = joBody.getJSONObject("data");
        mUrl = joData.optString("url");
        mExtras = joData.optString("extras");
    }
}

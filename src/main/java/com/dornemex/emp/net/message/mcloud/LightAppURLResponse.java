/*
 * Reads url, titleBgColor and titlePbColor from the "data" object into fields exposed by getters.
 * Decoding is skipped when "data" is null or empty, or when the body's success flag is the string
 * "false".
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class LightAppURLResponse extends Response {

    private String isSuccess;
    private String lightAppURL;
    private String titleBgColor;
    private String prograssBarBgColor;

    public String getLightAppURL() {
        return lightAppURL;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public String getPrograssBarBgColor() {
        return prograssBarBgColor;
    }

    @Override
    protected void decodeBody(JSONObject o) throws Exception {
        if (o.isNull("data") || o.optString("data").length() == 0)
            return;

        isSuccess = o.optString("success");
        // optString turns a boolean false into "false", so this test also catches a boolean
        // success flag.
        if ("false".equals(isSuccess)) {
            return;
        }
        // getJSONObject throws if "data" is non-empty but not an object, for example a plain
        // string, and the exception passes out of decodeBody.
        JSONObject obj = o.getJSONObject("data");
        lightAppURL = obj.optString("url");
        titleBgColor = obj.optString("titleBgColor");
        prograssBarBgColor = obj.optString("titlePbColor");
    }
}

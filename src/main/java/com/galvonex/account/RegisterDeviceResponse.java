/*
 * Decodes the device-registration reply, keeping the recommend and receivedTokenType strings from
 * its data object; both fields default to an empty string until decoding assigns them.
 */
package com.galvonex.account;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import org.json.JSONObject;

public class RegisterDeviceResponse extends Response {
    private String recommendType = "";
    private String receiveType = "";

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        YZJLog.i("dalvikvm-T9", json.toString());
        // getJSONObject and getString throw JSONException when data or either key is missing, and
        // decodeBody passes that on; fields assigned before the failure keep their new values.
        JSONObject dataJson = json.getJSONObject("data");
        recommendType = dataJson.getString("recommend");
        receiveType = dataJson.getString("receivedTokenType");
        if (!StringUtils.isBlank(recommendType)) {
            setRecommendType(recommendType);
        }
    }

    public String getRecommendType() {
        return recommendType;
    }

    private void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public String getReceiveType() {
        return receiveType;
    }

    private void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }
}

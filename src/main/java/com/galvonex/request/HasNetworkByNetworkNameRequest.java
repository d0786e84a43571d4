/*
 * Checks before team creation whether a team name is already taken. The name is sent as
 * "networkName", and the reply text is read as a boolean.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建团队前检查团队名是否已存在，data 为 true 表示已存在
 */
public class HasNetworkByNetworkNameRequest extends PureJSONRequest<Boolean> {

    /**
     * Sent under the key networkName, not name.
     */
    private String name;

    public HasNetworkByNetworkNameRequest(Response.Listener<Boolean> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/hasNetworkByNetworkName"), listener);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds the app key and the EnvConfig signature to the base headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("networkName", name);
        return jsonObject.toString();
    }

    @Override
    protected Boolean parse(String result) throws ParseException {
        // After trimming, parseBoolean returns true only for "true" in any letter case, so "
        // TRUE\n" gives true. Any other text, including "1", gives false, and nothing is thrown
        // for unexpected text.
        return Boolean.parseBoolean(result.trim());
    }
}

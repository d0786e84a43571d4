/*
 * Builds a JSON-bodied request that removes a trusted device. setDeviceId and setClientId fill the
 * two fields, getPureJSON writes them into the body, and getHeaders adds the fixed appkey and the
 * environment signature to the headers from the superclass. The reply body is not used, so parse
 * yields null.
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

public class DeleteDeviceRequest extends PureJSONRequest {
    private String deviceId;
    private String clientId;

    public DeleteDeviceRequest(Response.Listener listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/tokenauth/delTrustedDevice"), listener);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Starts from the superclass map and adds to it, so the base headers stay and these two
        // keys overwrite any existing entries of the same name.
        Map<String,String>headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected boolean handleRawResultData() {
        return super.handleRawResultData();
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("clientId", clientId);
        return jsonObject.toString();
    }

    @Override
    protected Object parse(String result) throws ParseException {
        return null;
    }
}

/*
 * Validates a phone number change by sending openId and phone as JSON with app key and signature
 * headers, expecting no result.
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
 * 修改手机号码校验
 */
public class CheckUpdatePhoneRequest extends PureJSONRequest<Void> {

    /**
     * Both public fields must be set after construction and before sending; an unset one is null
     * and left out of the body.
     */
    public String openId; // 用户openId
    public String phone; // 用户手机号

    public CheckUpdatePhoneRequest(final Response.Listener<Void> listener) {

        super(UrlUtils.createDefaultUrl("openaccess/newrest/checkUpdatePhone"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Base headers plus the app key and a signature computed fresh on each call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("openId", openId);
        jsonObject.put("phone", phone);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // Nothing is parsed; null is the only Void result.
        return null;
    }
}

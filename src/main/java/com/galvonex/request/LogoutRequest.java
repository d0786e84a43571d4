/*
 * Sends an empty JSON body to the logout endpoint and ignores the reply, so the listener receives
 * null on success.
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
 * 退出登录：服务端注销当前 openToken（请求头携带）
 */
public class LogoutRequest extends PureJSONRequest<Void> {

    public LogoutRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/user/logout"), listener);
    }

    /**
     * Adds the app key and the EnvConfig signature to the base headers; the body itself carries
     * nothing.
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
        return new JSONObject().toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

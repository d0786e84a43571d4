/*
 * Changes the user name by sending a token, token secret, client id, the new name and the
 * organization id as JSON with app key and signature headers; the values come from setParams or
 * from the public fields directly.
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
 * 用户名 修改
 */
public class ChangeUserNameRequest extends PureJSONRequest<Void> {

    public String token; // 用户token
    public String tokenSecret; // 用户tokenSecret
    public String appClientId; // 用户appClientId
    public String userName; // 新用户名
    public String eid; // 用户所在组织eid

    public ChangeUserNameRequest(final Response.Listener<Void> listener) {

        super(UrlUtils.createDefaultUrl("/openaccess/user/changeUserName"),
                listener);
    }

    /**
     * Fills every field at once and must run before the request is sent.
     */
    public void setParams(String token, String tokenSecret, String appClientId,
                          String userName, String eid) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.appClientId = appClientId;
        this.userName = userName;
        this.eid = eid;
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
        jsonObject.put("token", token);
        // Wire names differ from field names: tokenSecret goes out as token_secret and appClientId
        // as appclientId, so keep these keys if the fields are renamed.
        jsonObject.put("token_secret", tokenSecret);
        jsonObject.put("appclientId", appClientId);
        jsonObject.put("userName", userName);
        // Any field still null when the body is built is left out by put.
        jsonObject.put("eid", eid);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The reply body is ignored and the listener gets null.
        return null;
    }
}

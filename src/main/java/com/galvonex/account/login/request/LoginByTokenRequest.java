/*
 * Logs in again with a stored token pair: setters fill the fields, getPureJSON sends them under
 * "token" and "tokenSecret" together with client, device, version and network ids, and getHeaders
 * adds the same app key and signature as the third-party login. Unset fields are dropped from the
 * body, because put removes a key whose value is null. The reply goes through the inherited
 * decoding, which replaces the stored session.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByTokenRequest extends BaseLoginRequest {

    private String token;
    private String tokenSecret;
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String version;
    private String osVersion;
    private String networkId;
    private String appId;

    public LoginByTokenRequest(Response.Listener<Result> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/user/authbytoken"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The signature is taken from EnvConfig each time the headers are built.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Unlike the third-party login, the token pair goes under its own key names, and osVersion
        // and appId are added.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("tokenSecret", tokenSecret);
        jsonObject.put("appClientId", appClientId);
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("deviceType", deviceType);
        jsonObject.put("version", version);
        jsonObject.put("osVersion", osVersion);
        jsonObject.put("networkId", networkId);
        jsonObject.put("appId", appId);

        return jsonObject.toString();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

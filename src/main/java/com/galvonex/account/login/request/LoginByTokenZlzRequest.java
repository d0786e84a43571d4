/*
 * Sends an existing token, together with app, device and OS details, to the authbytokenzlz
 * endpoint as a JSON body, and turns the reply into a BaseLoginRequest.Result. Callers fill the
 * fields through the setters before the request is sent. getPureJSON reads the fields only when
 * the body is built, so later setter calls still change what is sent. On top of the base headers,
 * getHeaders adds a fixed appkey and a signature taken from EnvConfig.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用已有的 openToken 重新登录（外部应用/链接带 token 进入、注册激活后）。
 * 结果与其他登录一样保存令牌与个人信息。
 */
public class LoginByTokenZlzRequest extends PureJSONRequest<BaseLoginRequest.Result> {

    private String token;
    private String tokenSecret;
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String version;
    private String osVersion;
    private String networkId;
    private String appId;

    public LoginByTokenZlzRequest(Response.Listener<BaseLoginRequest.Result> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/user/authbytokenzlz"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map from super is written to directly, so it must be mutable.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // With Android's JSONObject, put with a null value leaves that key out, so any field not
        // set before sending is missing from the body rather than sent as null.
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

    @Override
    protected BaseLoginRequest.Result parse(String result) throws ParseException {
        // Bad JSON and any error thrown by decodeBody are both wrapped in ParseException, so the
        // listener's error path gets one exception type.
        try {
            BaseLoginRequest.Result r = new BaseLoginRequest.Result();
            r.decodeBody(new JSONObject(result));
            return r;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * token is the only field that can be read back; the rest are write-only.
     */
    public String getToken() {
        return token;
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

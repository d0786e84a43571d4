/*
 * Logs in with a third-party token pair: callers fill the private fields through setters,
 * getPureJSON writes them into the JSON body, and getHeaders adds an app key and a signature. The
 * inherited parsing decodes the reply and updates the session. Android's JSONObject.put removes
 * the key for a null value, so fields left unset are left out of the body rather than sent as
 * null.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByThirdTokenRequest extends BaseLoginRequest {
    /**
     * Sent as "doToken" and "doTokenSecret", the keys decodeBody stores back into
     * ThirdpartyAccountUtil.
     */
    private String token;
    private String tokenSecret;
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String version;
    private String thirdType;
    private String thirdCode;
    private String regSource;
    private String regSourceType;
    private String checkBindPhone;

    private String networkId;

    public LoginByThirdTokenRequest(Response.Listener<Result> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/authByThirdToken"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the superclass headers; the signature is fetched from EnvConfig on every call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Fields are read when the body is built, so setters called after that do not change it.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("doToken", token);
        jsonObject.put("doTokenSecret", tokenSecret);
        jsonObject.put("appClientId", appClientId);
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("deviceType", deviceType);
        jsonObject.put("version", version);
        jsonObject.put("thirdType", thirdType);
        jsonObject.put("thirdCode", thirdCode);
        jsonObject.put("regSource", regSource);
        jsonObject.put("regSourceType", regSourceType);
        // Sent as a string value, not a JSON boolean.
        jsonObject.put("checkBindPhone", checkBindPhone);
        jsonObject.put("networkId", networkId);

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

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public void setRegSourceType(String regSourceType) {
        this.regSourceType = regSourceType;
    }

    public void setCheckBindPhone(String checkBindPhone) {
        this.checkBindPhone = checkBindPhone;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

}

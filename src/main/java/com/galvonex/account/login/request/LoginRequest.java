/*
 * Logs in with user name and password: getPureJSON builds the body from the fields set by the
 * setters, leaves out accountType when it is empty, and adds a user agent. No extra headers are
 * added here. The reply is decoded by the inherited parsing, which updates the stored session.
 */
package com.galvonex.account.login.request;

import ch.boye.httpclientandroidlib.util.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseLoginRequest {

    private String eid;
    private String userName;
    private String password;
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String accountType;

    public LoginRequest(Response.Listener<Result> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/user/loginzlz"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        jsonObject.put("userName", userName);
        // The password is placed in the body exactly as set.
        jsonObject.put("password", password);
        jsonObject.put("appClientId", appClientId);
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("deviceType", deviceType);
        // This TextUtils.isEmpty is the httpclientandroidlib one, which treats null and "" alike,
        // so both omit the key.
        if (!TextUtils.isEmpty(accountType)) {
            jsonObject.put("accountType", accountType);
        }
        // The user agent is generated from HttpUtil on each call rather than set by the caller.
        jsonObject.put("ua", HttpUtil.genUserAgent());

        return jsonObject.toString();
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}

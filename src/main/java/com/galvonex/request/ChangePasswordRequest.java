/*
 * Changes or resets a password by sending the phone, a verification code and the new password as
 * JSON with app key and signature headers.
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
 * 修改或重置密码
 */
public class ChangePasswordRequest extends PureJSONRequest<Void> {
    private String phone;//账号
    private String password;//新密码
    private String checkCode;//验证码

    /**
     * Argument order is phone, password, checkCode, which is not the order in which the JSON keys
     * are written.
     */
    public ChangePasswordRequest(String phone, String password, String checkCode, Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/changePassword"), listener);
        this.phone = phone;
        this.password = password;
        this.checkCode = checkCode;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Base headers plus the app key and a signature computed by EnvConfig on each call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null argument drops its key, since JSONObject.put removes null mappings.
        jsonObject.put("phone", phone);
        jsonObject.put("checkCode", checkCode);
        jsonObject.put("password", password);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The reply is not parsed; the listener gets null.
        return null;
    }
}

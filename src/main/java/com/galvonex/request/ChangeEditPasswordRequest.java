/*
 * Changes an account's password by sending the account, the old password and the new password as
 * JSON with app key and signature headers, and returns no result.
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
 * 修改密码
 */
public class ChangeEditPasswordRequest extends PureJSONRequest<Void> {
    private String account;//账号
    private String oldPassword;//旧密码
    private String newPassword;//新密码

    /**
     * All three values are fixed at construction; there are no setters.
     */
    public ChangeEditPasswordRequest(String account, String oldPassword, String newPassword, Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/changePasswordWithOldPassword"), listener);
        this.account = account;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the app key and a signature computed by EnvConfig.headerSignature() on each call to
        // the base headers.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put drops a key whose value is null, so a null argument is left out of the
        // body rather than sent as null.
        jsonObject.put("account", account);
        jsonObject.put("oldPassword", oldPassword);
        jsonObject.put("newPassword", newPassword);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The reply is not inspected; the listener receives null.
        return null;
    }
}

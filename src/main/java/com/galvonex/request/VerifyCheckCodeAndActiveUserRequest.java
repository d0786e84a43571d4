/*
 * Verifies a phone check code and activates the user through BaseLoginRequest, so the reply is
 * handled as that class's Result. The constructor builds the URL with createNormalUrl and picks
 * the KeepSms variant when isNewRegister is true, the plain one otherwise. The body holds only
 * phone and checkCode. The headers add the same fixed appkey and signature as the other account
 * requests.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCheckCodeAndActiveUserRequest extends BaseLoginRequest {

    /**
     * Public and also set through setParams; the values are read only when getPureJSON runs.
     */
    public String phone;
    public String checkCode;


    public VerifyCheckCodeAndActiveUserRequest(boolean isNewRegister,Response.Listener<Result> listener) {
        super(isNewRegister?UrlUtils.createNormalUrl("/openaccess/newrest/verifyCheckCodeAndActiveUserKeepSms"):UrlUtils.createNormalUrl("/openaccess/newrest/verifyCheckCodeAndActiveUser"),listener);
    }

    public void setParams(String phone ,String checkCode){
        this.phone = phone;
        this.checkCode = checkCode;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey" ,"eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        jsonObject.put("checkCode", checkCode);
        return jsonObject.toString();
    }
}

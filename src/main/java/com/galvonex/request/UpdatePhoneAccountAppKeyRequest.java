/*
 * Sends openId, phone, checkCode and isCheckBind as a JSON body to the newrest
 * updatePhoneAccountAppkey endpoint. It adds the same fixed appkey and EnvConfig signature headers
 * as the other account requests here. setParams fills all four fields at once and has to come
 * before the body is built; the reply body is ignored and parse yields null.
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

public class UpdatePhoneAccountAppKeyRequest extends PureJSONRequest<Void> {

    private String openId;
    private String phone;
    private String checkCode;
    private String isCheckBind;

    public UpdatePhoneAccountAppKeyRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/updatePhoneAccountAppkey"), listener);
    }

    /**
     * isCheckBind is a String, so it is sent as a JSON string value rather than a boolean.
     */
    public void setParams(String openId, String phone, String checkCode, String isCheckBind){
        this.openId = openId;
        this.phone = phone;
        this.checkCode = checkCode;
        this.isCheckBind = isCheckBind;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Base headers come first, then appkey and signature overwrite any same-named entries.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey" ,"eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("openId" ,openId);
        object.put("phone" ,phone);
        object.put("checkCode" ,checkCode);
        object.put("isCheckBind" ,isCheckBind);
        return object.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

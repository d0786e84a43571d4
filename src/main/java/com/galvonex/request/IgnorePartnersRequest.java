/*
 * Tells the server to stop recommending one external contact, identified by phone number, for the
 * given userId. The reply carries no data.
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
 * 忽略一个推荐的外部联系人，之后不再推荐
 */
public class IgnorePartnersRequest extends PureJSONRequest<Void> {

    /**
     * Both userId and phone are sent; either one left unset is omitted from the body.
     */
    private String userId;
    private String phone;

    public IgnorePartnersRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/extcontact/ignorepartners"), listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Extends the base headers with the app key and the EnvConfig signature.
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
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("phone", phone);
        return jsonObject.toString();
    }

    /**
     * The reply body is ignored; success reaches the listener as null.
     */
    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

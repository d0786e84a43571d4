/*
 * Fetches the social counts and the colleague-circle entry shown on the "me" page for the user
 * given to setUserId. It sends {"userId": ...} and lets Gson map the reply onto SnsInfo.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import com.google.gson.Gson;
import com.galvonex.response.SnsInfo;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我”页面的社交计数与同事圈入口。data: SnsInfo
 */
public class GetSnsDataRequest extends PureJSONRequest<SnsInfo> {
    /**
     * Null until setUserId runs; a null id is omitted from the body.
     */
    private String userId;


    public GetSnsDataRequest(Response.Listener<SnsInfo> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/getSnsData"), listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
        return jsonObject.toString();
    }

    @Override
    protected SnsInfo parse(String result) throws ParseException {
        try {
            // Gson maps fields by name, and absent keys leave SnsInfo fields at their defaults.
            // Malformed text becomes a ParseException.
            return new Gson().fromJson(result, SnsInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

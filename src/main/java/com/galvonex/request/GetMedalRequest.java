/*
 * Fetches the medals earned by the user given to setUserId, sending {"userId": ...}. Gson turns
 * the returned JSON array into a list of MedalInfo.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvonex.response.MedalInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某人获得的勋章。data: [{id,name,picUrl}]
 */
public class GetMedalRequest extends PureJSONRequest<List<MedalInfo>> {
    /**
     * Whose medals to fetch. It is sent as-is and omitted from the body if null.
     */
    private String userId;


    public GetMedalRequest(Response.Listener<List<MedalInfo>> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/getMedals"), listener);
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
    protected List<MedalInfo> parse(String result) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the generic List<MedalInfo> type at runtime,
            // so Gson builds MedalInfo elements rather than untyped maps.
            return new Gson().fromJson(result, new TypeToken<List<MedalInfo>>() {
            }.getType());
        } catch (Exception e) {
            // Any Gson failure, such as a malformed array, is wrapped in ParseException, the only
            // checked exception parse declares.
            throw new ParseException(e);
        }
    }
}

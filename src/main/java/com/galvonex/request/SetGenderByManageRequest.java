/*
 * Sets another person's gender through a manage call. The token, person id and gender set here go
 * into the JSON body, the request carries app key and signature headers, and the reply is ignored.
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

public class SetGenderByManageRequest extends PureJSONRequest<Void> {
    private String mToken, mPersonId;
    /**
     * An unset gender is 0 and is still sent; the token and person id are left out of the body
     * while they are null.
     */
    private int mGender;

    public SetGenderByManageRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/setGenderByManage"), listener);
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setPersonId(String personId) {
        this.mPersonId = personId;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "APP_KEY_PLACEHOLDER");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", mToken);
        jsonObject.put("personId", mPersonId);
        // Gender goes out as a string, so 2 becomes "2", the same form SaveMyGenderRequest uses.
        jsonObject.put("gender", String.valueOf(mGender));
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}

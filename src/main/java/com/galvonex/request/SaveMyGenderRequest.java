/*
 * Saves the current user's gender by posting it as JSON with app key and signature headers. The
 * reply body is not read, and the listener receives null.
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

public class SaveMyGenderRequest extends PureJSONRequest<Void> {
    /**
     * Defaults to 0 if setGender is never called, and that 0 is then sent.
     */
    private int mGender;

    public SaveMyGenderRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/setGender"), listener);
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Sent as a string, not a number: gender 1 goes out as "1".
        jsonObject.put("gender", String.valueOf(mGender));
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "APP_KEY_PLACEHOLDER");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

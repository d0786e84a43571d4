/*
 * Sends a new birthday as JSON with app key and signature headers; a successful reply carries no
 * result.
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
 * 修改生日
 */
public class ChangeBirthdayRequest extends PureJSONRequest<Void> {
    /**
     * Public and read only when the body is built, so it can still be reassigned before sending.
     */
    public String birthday;

    public ChangeBirthdayRequest(String birthday, Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/changeBirthday"), listener);
        this.birthday = birthday;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The extra headers are added on top of the base ones, and the signature is computed by
        // EnvConfig on each call rather than stored.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("birthday", birthday);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // Void has no instances, so null is the only possible result.
        return null;
    }
}

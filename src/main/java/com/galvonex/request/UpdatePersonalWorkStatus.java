/*
 * Updates the current user's work status by sending {"status": value} as a JSON body with appkey
 * and signature headers. The reply is not parsed, so the listener gets null.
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
 * 设置自己的工作状态（出差、休假等）
 */
public class UpdatePersonalWorkStatus extends PureJSONRequest<Void> {
    private String status;


    public UpdatePersonalWorkStatus(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/openstatus/status/update"), listener);
    }

    /**
     * Set this before sending; org.json drops a null status, so the body would become an empty
     * object.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the base headers map rather than replacing it.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", status);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

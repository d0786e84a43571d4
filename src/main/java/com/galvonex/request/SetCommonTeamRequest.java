/*
 * Marks a network, given by its eid, as the user's default network. setParams stores the eid, and
 * the body sends it under eid with app key and signature headers. parse ignores the reply. The
 * class extends the raw PureJSONRequest type, so the listener is untyped and receives null.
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
 * @Description:设置常用网络
 */
public class SetCommonTeamRequest extends PureJSONRequest {
    private String eid;

    public SetCommonTeamRequest(Response.Listener listener) {
        super(UrlUtils.createDefaultUrl("openaccess/network/setDefaultNetwork"), listener);
    }

    /**
     * Call this before sending, because the eid is read only when the body is built.
     */
    public void setParams(String eid) {
        this.eid = eid;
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
        JSONObject object = new JSONObject();
        object.put("eid", eid);
        return object.toString();
    }

    @Override
    protected Object parse(String result) throws ParseException {
        return null;
    }
}

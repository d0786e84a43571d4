/*
 * Asks whether the current user heads their direct department. The body carries the user's person
 * id, headers add an app key and a signature, and the plain-text reply is turned into a Response
 * holding one boolean.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function：是否是直属部门的主管
 */
public class IsOrgHeaderRequest extends PureJSONRequest<IsOrgHeaderRequest.Response>{

    /**
     * The nested Response class hides the network Response type, so the listener type is written
     * with its full package name.
     */
    public IsOrgHeaderRequest(com.galvonex.network.Response.Listener<Response> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/isOrgHeader"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("personId", Me.get().id);
        return jsonObject.toString();
    }

    @Override
    protected Response parse(String result) throws ParseException {
        try {
            Response response = new Response();
            // Boolean.valueOf is true only for "true" in any letter case; "1", " true" or null all
            // give false.
            response.isOrgManager = Boolean.valueOf(result);
            return response;
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return null;
    }

    /**
     * A non-static inner class, so each instance is tied to an IsOrgHeaderRequest; parse creates
     * it.
     */
    public class Response {
        public boolean isOrgManager;
    }
}

/*
 * Fetches call information by posting an empty JSON object and parsing a landline number,
 * remaining minutes and a status from the reply.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CallInfoRequest extends PureJSONRequest<CallInfoRequest.Response> {

    /**
     * The listener type is fully qualified because the nested Response class shadows the network
     * Response.
     */
    public CallInfoRequest(com.galvonex.network.Response.Listener<Response> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/smartcall/app/callInfo"), listener);
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override protected Response parse(String result) throws ParseException {
        // A null or empty body yields a null result instead of a ParseException.
        if (TextUtils.isEmpty(result)) return null;
        Response response = new Response();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Missing keys fall back to defaults: landlineNum to "", remainMinutes to 0, status to
            // -1.
            response.landlineNum = jsonObject.optString("landlineNum");
            response.remainMinutes = jsonObject.optInt("remainMinutes");
            response.status = jsonObject.optInt("status", -1);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return response;
    }

    /**
     * Non-static inner class, so each instance is tied to the CallInfoRequest that parsed it.
     */
    public class Response {
        public String landlineNum;
        public int remainMinutes;
        public int status;
    }
}

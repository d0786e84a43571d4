/*
 * Asks the server to place a call to a phone number for a user, sending both values as JSON.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.response.CallResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CallRequest extends PureJSONRequest<CallResponse> {

    private String userId;
    private String phone;

    public CallRequest(Response.Listener<CallResponse> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/smartcall/app/call"), listener);
    }

    /**
     * Argument order is phone first, then userId.
     */
    public void setParam(String phone, String userId) {
        this.phone = phone;
        this.userId = userId;
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Null or empty values are left out, e.g. phone "" and userId "u1" send {"userId":"u1"}.
        if (!TextUtils.isEmpty(userId))
            jsonObject.put("userId", userId);
        if (!TextUtils.isEmpty(phone))
            jsonObject.put("phone", phone);
        return jsonObject.toString();
    }

    @Override protected CallResponse parse(String result) throws ParseException {
        // The body is not read; every successful reply gives the listener a new CallResponse.
        return new CallResponse();
    }
}

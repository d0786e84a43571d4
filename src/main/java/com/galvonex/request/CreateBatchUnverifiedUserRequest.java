/*
 * Sends a batch of users as one string and wraps the server's array reply in a
 * CreateBatchUnverifiedUserInfo. The caller sets userStr before sending. getHeaders signs the call
 * with the same app key and signature as the other open-access requests, getPureJSON puts the
 * string under one key, and parse hands the whole array to the result type.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.response.CreateBatchUnverifiedUserInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateBatchUnverifiedUserRequest extends PureJSONRequest<CreateBatchUnverifiedUserInfo> {
    private String userStr;
    public void setUserStr(String userStr) {
        this.userStr = userStr;
    }



    public CreateBatchUnverifiedUserRequest(Response.Listener<CreateBatchUnverifiedUserInfo> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/createbatchunverifieduserext"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey","eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());

        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // userStr goes in as a single string value, not as a nested array, so the caller must give
        // it its inner format.
        jsonObject.put("userStr",userStr);
        return jsonObject.toString();
    }

    @Override
    protected CreateBatchUnverifiedUserInfo parse(String result) throws ParseException {
        try {
            // Only JSONException is wrapped into ParseException; an unchecked exception thrown by
            // the CreateBatchUnverifiedUserInfo constructor passes through unchanged.
            JSONArray jsonObject = new JSONArray(result);
            return new CreateBatchUnverifiedUserInfo(jsonObject);

        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}

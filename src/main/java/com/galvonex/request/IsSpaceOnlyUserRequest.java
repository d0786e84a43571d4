/*
 * Asks the server whether the current user belongs only to a personal space. The body is an empty
 * JSON object, and the call carries app key and signature headers. The isSpaceUser flag and the
 * timeInterval number from the reply are copied into an IsSpaceUserInfo, which goes to the
 * listener.
 */
package com.galvonex.request;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.IsSpaceUserInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsSpaceOnlyUserRequest extends PureJSONRequest<IsSpaceUserInfo> {
    public IsSpaceOnlyUserRequest(Response.Listener<IsSpaceUserInfo> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/isSpaceOnlyUser"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // No fields are needed, so the body is always the empty object {}.
        JSONObject jsonObject = new JSONObject();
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
    protected IsSpaceUserInfo parse(String result) throws ParseException {
        // A blank response gives null instead of an object, so the listener must handle a null
        // result.
        if (StringUtils.isStickBlank(result))
            return null;
        try {
            IsSpaceUserInfo isSpaceUserInfo = new IsSpaceUserInfo();
            JSONObject jsonObject = new JSONObject(result);
            // optBoolean and optInt fall back to false and 0 when a key is missing or has the
            // wrong type, so a partial reply still parses.
            boolean isSpaceUser = jsonObject.optBoolean("isSpaceUser");
            int timeInterval = jsonObject.optInt("timeInterval");
            isSpaceUserInfo.setSpaceUser(isSpaceUser);
            isSpaceUserInfo.setTimeInterval(timeInterval);
            return isSpaceUserInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

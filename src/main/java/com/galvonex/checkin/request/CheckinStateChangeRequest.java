/*
 * Changes check-in feedback settings by POSTing any set of key/value pairs to
 * attendance-feedback-setting.json, the same path CheckinStateRequest reads with GET. Pairs build
 * up in one map through setParams, and getParams hands that map over as the form body.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到状态更改接口
 */
public class CheckinStateChangeRequest extends Request<JSONObject> {

    private Map<String, String> params = new HashMap<>();

    public CheckinStateChangeRequest(Response.Listener<JSONObject> listener) {
        super(Method.POST, UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork()
                + "/attendance/attendance-feedback-setting.json"
        ), listener);
    }

    /**
     * Adds or overwrites one entry, so a repeated key keeps only its last value.
     */
    public void setParams(String key, String value) {
        params.put(key, value);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the live map, not a copy, so setParams calls made later still appear in it.
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // Malformed reply text is wrapped in ParseException.
            throw new ParseException(e);
        }
    }
}

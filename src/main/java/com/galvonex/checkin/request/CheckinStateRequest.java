/*
 * Reads the current check-in feedback settings with a GET to attendance-feedback-setting.json and
 * passes the reply to the listener as a JSONObject. CheckinStateChangeRequest writes to the same
 * path with POST.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询签到状态
 */
public class CheckinStateRequest extends Request<JSONObject> {

    public CheckinStateRequest(Response.Listener<JSONObject> listener) {
        // The network segment is taken from RuntimeConfig once, at construction.
        super(Method.GET, UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork()
                + "/attendance/attendance-feedback-setting.json"
        ), listener);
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
            // Any JSONException is wrapped in ParseException.
            throw new ParseException(e);
        }
    }
}

/*
 * Fetches the check-in list with a parameterless GET to list_sign.json and gives the caller the
 * whole reply as a JSONObject. handleRawResultData returns true. parse wraps any JSON syntax error
 * in a ParseException, so a body that is not a JSON object surfaces as that exception.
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
 * <p>
 * 描述: 签到列表请求
 * </p>
 */

public class CheckinListRequest extends Request<JSONObject> {

    public CheckinListRequest(Response.Listener<JSONObject> l) {
        super(Method.GET, UrlUtils
                .createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/list_sign.json"), l);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String s) throws ParseException {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}

/*
 * Fetches the attendance admin role with a GET to getAttendAdminRole.json under the current
 * network's snsapi path, and gives the listener the reply as a JSONObject.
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
 * 获取签到角色 请求
 */

public class CheckinRoleRequest extends Request<JSONObject> {
    public CheckinRoleRequest(Response.Listener<JSONObject> listener) {
        // The network segment is read from RuntimeConfig in the constructor, so each instance
        // keeps the URL for the network that was current when it was created.
        super(Method.GET, UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() +
                        "/attendance/getAttendAdminRole.json"),
                listener);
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

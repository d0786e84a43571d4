/*
 * Fetches the advanced check-in settings with a GET to attendanceSetAdvanced.json under the
 * current network's snsapi path, and gives the listener the reply as a JSONObject.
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
 * 获取签到高级设置
 */
public class CheckinPointSetupRequest extends Request<JSONObject> {

    public CheckinPointSetupRequest(Response.Listener<JSONObject> listener) {
        // The network segment is read from RuntimeConfig when the object is built, so a later
        // network change does not alter this instance's URL.
        super(Method.GET, UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() +
                "/attendance/attendanceSetAdvanced.json"), listener);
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
            // Text that is not a single JSON object is reported as ParseException, never as a null
            // result.
            throw new ParseException(e);
        }
    }

}

/*
 * Saves a check-in setup with a POST to saveAttSet.json. It sends three string values and one
 * count as form parameters, and returns the reply as a JSONObject. Callers store the values
 * through setParams before the request is sent, because getParams only reads the stored fields.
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
 * 新版签到保存
 *
 */
public class CheckinSavePointRequest extends Request<JSONObject> {
    private String positions;
    private String attendanceTimes;
    private String sourceAttSetsStr;
    private int clockInSectionTimes;

    public CheckinSavePointRequest(Response.Listener<JSONObject> listener) {
        super(Method.POST, UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() +
                "/attendance/saveAttSet.json"), listener);
    }

    /**
     * Stores all four values at once, and calling it again replaces every one of them.
     */
    public void setParams(String positions, String attendanceTimes, String sourceAttSetsStr, int clockInSectionTimes) {
        this.positions = positions;
        this.attendanceTimes = attendanceTimes;
        this.sourceAttSetsStr = sourceAttSetsStr;
        this.clockInSectionTimes = clockInSectionTimes;
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map is built on each call, so it always reflects the fields as they are at send
        // time.
        Map<String, String> params = new HashMap<String, String>();
        params.put("positions", positions);
        params.put("attendanceTimes", attendanceTimes);
        params.put("sourceAttSetsStr", sourceAttSetsStr);
        // The int is sent as decimal text. Without a setParams call it goes out as "0", while the
        // three string entries stay null.
        params.put("clockInSectionTimes", String.valueOf(clockInSectionTimes));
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
            // A reply that is not one JSON object surfaces as ParseException.
            throw new ParseException(e);
        }
    }

}

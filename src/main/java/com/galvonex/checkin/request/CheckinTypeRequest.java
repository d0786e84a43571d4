/*
 * Sends the device's latitude and longitude as a POST to the attendance clock-in-type endpoint and
 * hands the whole response body back as a JSONObject. Call setParams before the request is sent,
 * because getParams reads the stored coordinates only when the request builds its body.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 按当前位置查询签到类型（上班/下班等）。data: {attendanceLabel}
 */
public class CheckinTypeRequest extends Request<JSONObject> {

    /**
     * Both coordinates stay 0.0 until setParams is called, so an unset request posts "0.0" for
     * each.
     */
    private double mLat;
    private double mLon;

    public CheckinTypeRequest(Response.Listener<JSONObject> listener) {
        super(Method.POST, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/getClockInType.json");
    }

    public void setParams(double lat, double lon) {
        mLat = lat;
        mLon = lon;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on every call, so it always reflects the latest setParams values.
        Map<String, String> params = new HashMap<>();
        params.put("latitude", String.valueOf(mLat));
        params.put("longitude", String.valueOf(mLon));
        return params;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

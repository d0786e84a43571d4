package com.galvonex.checkin.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按当前位置获取签到类型（attendanceLabel：内勤/外勤）
 */
public class CheckinTypeRequest extends Request<JSONObject> {
    private double lat;
    private double lng;

    public CheckinTypeRequest(Response.Listener<JSONObject> l) {
        super(Method.POST, UrlUtils
                .createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/getClockInType.json"), l);
    }

    public void setParams(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("latitude", String.valueOf(lat));
        params.put("longitude", String.valueOf(lng));
        return params;
    }

    @Override
    protected JSONObject parse(String s) throws ParseException {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

/*
 * Asks the server, with a GET to isWiFiClockInAvaliable.json, whether Wi-Fi clock-in is available.
 * The result is the reply's integer "type" field.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import org.json.JSONObject;

public class CheckinCheckIsWifiClickInAvailableRequest extends Request<Integer> {

    public CheckinCheckIsWifiClickInAvailableRequest(Response.Listener<Integer> listener) {
        super(Method.GET,
                UrlUtils.createNormalUrl("/snsapi/" + RuntimeConfig.getNetwork()
                        + "/attendance/isWiFiClockInAvaliable.json"),
                listener);
    }

    @Override
    protected Integer parse(String s) throws ParseException {
        try {
            // optInt yields -1 when "type" is absent or not numeric. A body that is not a JSON
            // object throws, and that becomes a ParseException.
            return new JSONObject(s).optInt("type", -1);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

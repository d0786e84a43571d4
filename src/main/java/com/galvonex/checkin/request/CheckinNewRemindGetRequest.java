/*
 * Reads the check-in reminder settings with a parameterless GET to get/clockin_new_remind.json and
 * returns the reply as a JSONObject. handleRawResultData returns true. A body that is not a JSON
 * object throws a ParseException from parse.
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
 * 描述: 获取新的提醒请求
 * </p>
 */

public class CheckinNewRemindGetRequest extends Request<JSONObject> {
    public CheckinNewRemindGetRequest(Response.Listener<JSONObject> l) {
        super(Method.GET, UrlUtils
                .createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/get/clockin_new_remind.json"), l);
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

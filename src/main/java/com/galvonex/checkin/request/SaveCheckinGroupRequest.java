/*
 * Saves a check-in group setup by POSTing it to attendanceSetAdvanced.json, the same path
 * CheckinPointSetupRequest reads with GET. Gson serializes the SignGroupSetupInfo given to
 * setParams into the single jsonParam field, and the reply is reduced to its id string.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签到组保存请求
 */
public class SaveCheckinGroupRequest extends Request<String> {

    private SignGroupSetupInfo groupInfo;

    public SaveCheckinGroupRequest(Response.Listener<String> listener) {
        super(Method.POST, UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() +
                        "/attendance/attendanceSetAdvanced.json"),
                listener);
    }

    public void setParams(SignGroupSetupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        // Gson writes the whole object, and a null groupInfo serializes as the text null.
        String jsonResult = gson.toJson(groupInfo);
        params.put("jsonParam",jsonResult);
        return params;
    }

    @Override
    protected String parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Returns an empty string when the reply has no id. Any error here, not only a
            // JSONException, becomes ParseException.
            return jsonObject.optString("id");

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

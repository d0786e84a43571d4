/*
 * Fetches an attendance set for editing. It posts the attendSetId to findAttendSet4Edit.json and
 * builds a CheckPointInfo from the JSON object in the reply. setParams must be called first, or
 * attendSetId is sent as null.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckinFindPoint4EditRequest extends Request<CheckPointInfo> {
    private String attendSetId;

    public CheckinFindPoint4EditRequest(Response.Listener<CheckPointInfo> l) {
        super(Method.POST, UrlUtils
                .createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/findAttendSet4Edit.json"), l);
    }

    public void setParams(String attendSetId) {
        this.attendSetId = attendSetId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        params.put("attendSetId", attendSetId);

        return params;
    }

    @Override
    protected CheckPointInfo parse(String s) throws ParseException {
        // The catch takes Exception, so both a JSON syntax error and any exception from the
        // CheckPointInfo constructor become a ParseException.
        try {
            JSONObject json = new JSONObject(s);
            return new CheckPointInfo(json);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

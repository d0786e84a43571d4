/*
 * Fetches user statuses for a caller-supplied eid and update time. setParams must run before
 * sending, or eid is sent as null and lastUpdateTime as "0". The reply is read by two hooks:
 * parseExtras stores the envelope's lastTime in a field, and parse reads the status array and
 * copies that stored value into the result.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;
import com.galvonex.response.UserStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取人员的状态
 */
public class GetUserStatusRequest extends Request<GetUserStatusRequest.UserStatusResponse> {

    private String eid;

    private long lastUpdateTime;

    /**
     * Shared between the two parse hooks; if parseExtras has not run by the time parse runs, the
     * response carries 0.
     */
    private long lastTime;

    public class UserStatusResponse {
        public List<UserStatus> userStatuses;
        public long lastTime;
    }

    public GetUserStatusRequest(Response.Listener<UserStatusResponse> listener) {
        super(1, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.createNormalUrl("openapi/client/v1/openstatus/user/status");
    }

    public void setParams(long lastUpdateTime, String eid) {
        this.lastUpdateTime = lastUpdateTime;
        this.eid = eid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("eid", eid);
        params.put("lastUpdateTime", "" + lastUpdateTime);
        return params;
    }

    /**
     * optLong gives 0 when lastTime is missing, while a string that is not a JSON object throws
     * and becomes ParseException.
     */
    @Override
    protected void parseExtras(String json) throws ParseException {
        try {
            JSONObject obj = new JSONObject(json);
            lastTime = obj.optLong("lastTime");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected UserStatusResponse parse(String result) throws ParseException {
        try {
            // Unlike parseExtras, this expects a bare array; an empty array gives an empty,
            // non-null list.
            JSONArray list = new JSONArray(result);
            UserStatusResponse response = new UserStatusResponse();
            List<UserStatus> userStatusList = new ArrayList<UserStatus>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    UserStatus userStatus = new UserStatus(item);
                    userStatusList.add(userStatus);
                }
            }
            response.userStatuses = userStatusList;
            response.lastTime = lastTime;
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}

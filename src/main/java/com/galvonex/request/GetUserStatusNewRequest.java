/*
 * Fetches user statuses for the current user's open eid, sending a last update time as a form
 * parameter. Parameters are built on each call from Me and the lastUpdateTime field, and headers
 * add an app key and a signature. parse turns the body into a UserStatusResponse holding the
 * status list and the lastTime value from the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.config.EnvConfig;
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
 * Function:
 * <pre>
 *   获取人员的状态
 * </pre>
 */ 
public class GetUserStatusNewRequest extends Request<GetUserStatusNewRequest.UserStatusResponse> {


    /**
     * Stays 0 when setLastUpdateTime is never called; it is sent as its decimal string, e.g. 1700
     * becomes "1700".
     */
    private long lastUpdateTime;

    public class UserStatusResponse {
        public List<UserStatus> userStatuses;
        public long lastTime;
    }

    public GetUserStatusNewRequest(Response.Listener<UserStatusResponse> listener) {
        // Method code 1 is passed with no URL; initUrl supplies the URL instead.
        super(1, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.createNormalUrl("openapi/third/v1/openstatus/user/statusNew");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("eid", Me.get().open_eid);
        params.put("lastUpdateTime", "" + lastUpdateTime);
        return params;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected UserStatusResponse parse(String result) throws ParseException {
        // When StringUtils.isStickBlank reports the body blank, null is returned without parsing,
        // so listeners can receive null.
        if (StringUtils.isStickBlank(result)) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null) {
                    UserStatusResponse response = new UserStatusResponse();
                    // If "status" is missing or not an array, userStatuses stays null while
                    // lastTime is still set; optLong gives 0 when "lastTime" is absent.
                    JSONArray list = jsonObject.optJSONArray("status");
                    long lastTime = jsonObject.optLong("lastTime");
                    if (list != null) {
                        List<UserStatus> userStatusList = new ArrayList<UserStatus>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            // Entries that are not objects are skipped, so ["x", {...}] yields a
                            // one-element list.
                            if (item != null) {
                                UserStatus userStatus = new UserStatus(item);
                                userStatusList.add(userStatus);
                            }
                        }
                        response.userStatuses = userStatusList;
                    }
                    response.lastTime = lastTime;
                    return response;
                }
            } catch (Exception e) {
                // Any failure, including one thrown by the UserStatus constructor, is wrapped in
                // ParseException.
                throw new ParseException(e);
            }
        }
        return null;
    }

}

/*
 * Decodes the fee-app expiry reply from its "data" object into private fields, which callers read
 * through the getters. Every read uses an opt method, so a missing key yields false, 0 or an empty
 * string rather than an error.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class IsExpireByFeeAppResp extends Response {

    public boolean isExpire() {
        return isExpire;
    }

    public boolean isToAdmin() {
        return isToAdmin;
    }

    public boolean isNull() {
        return isNull;
    }

    public boolean isAppExpiredNoticed() {
        return appExpiredNoticed;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    private boolean isExpire;// 是否过期,过期或者试用
    private boolean isToAdmin;// 是否需要知会管理员
    private boolean isNull;// 是否为null
    private boolean appExpiredNoticed;// 此应用是否已经知会
    private int orderState;// 订单状态
    private String startDate;// 应用开通服务时间
    private String orderUrl;

    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        JSONObject jsonObj = jsonObject.optJSONObject("data");
        isExpire = jsonObj.optBoolean("isExpire");
        isToAdmin = jsonObj.optBoolean("isToAdmin");
        appExpiredNoticed = jsonObj.optBoolean("appExpiredNoticed");
        orderState = jsonObj.optInt("orderState");
        startDate = jsonObj.optString("startDate");
        orderUrl = jsonObj.optString("orderUrl");
        // An empty "data" object is the only case that sets isNull to true. This lets callers tell
        // a reply with no content apart from one whose flags are all false.
        if (jsonObj.length() == 0) {
            isExpire = isToAdmin = false;
            isNull = true;
        }
    }
}

package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetLastDayByEidAndAppIdResp extends Response {

    private int mLastDay;

    public int getLastDay() {
        return mLastDay;
    }

    @Override
    protected void decodeBody(JSONObject bodyJson) throws Exception {
        JSONObject jsonObject = bodyJson.optJSONObject("data");
        // data must be an object here. optInt falls back to -1 when lastDay is absent or not
        // numeric.
        mLastDay = jsonObject.optInt("lastDay",-1);
    }
}

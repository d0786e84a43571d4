/*
 * Builds a pure JSON request to the open server's user/getJobTitle action; the only body field is
 * the token set by setToken.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/***
 * 获取身份信息
 */
public class GetJobTitleRequest extends Request {

    private String token;

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }


    @Override
    public Pair[] getParams() {

        return null;
    }

    @Override
    public void genMetaData() {
        this.setTypeAndAction(TYPE_OPENServer, "openaccess/user/getJobTitle");
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A null token makes JSONObject.put drop the key, so the body becomes {}. Set the token before
     * the body is built.
     */
    public JSONObject getPureJSON() throws Exception {
        JSONObject object= new JSONObject();
        object.put("token", token);
        return object;
    }
}

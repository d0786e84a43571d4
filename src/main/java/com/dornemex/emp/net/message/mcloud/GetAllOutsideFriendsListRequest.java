/*
 * Sends updatetime to the open server's extcontact/querybytime action as a pure JSON body, with
 * pure JSON mode forced on by isPureJSONRequestMode.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class GetAllOutsideFriendsListRequest extends Request {

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Held as a string and sent unchanged. If it is never set it stays null, JSONObject.put then
     * drops the key, and the body is {}.
     */
    private String updatetime;



    @Override
    public Pair[] getParams() {

        return null;
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/querybytime");

    }

    public JSONObject getPureJSON() throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("updatetime",updatetime);
        return obj;
    }
    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }
}

/*
 * Posts phone, name and regSourceType as a pure JSON body to the open server's
 * extcontact/createunverifieduserext action; genMetaData sets the mode.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class GetUserIdByPhoneRequest extends RequsetWithAppkeyAndSignature {

    public String name;
    public String phone;
    public String regSourceType;

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        // JSONObject.put drops any field left null from the body instead of sending it as JSON
        // null.
        JSONObject obj = new JSONObject();
        obj.put("phone", phone);
        obj.put("name", name);
        obj.put("regSourceType", regSourceType);
        return obj;
    }
    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/createunverifieduserext");
    }

}

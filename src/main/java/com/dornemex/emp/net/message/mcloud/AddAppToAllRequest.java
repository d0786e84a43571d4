/*
 * Sends the public appId field to the add-app-to-all action. genMetaData selects pure JSON mode,
 * and getPureJSON builds the object that holds that id.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class AddAppToAllRequest extends RequsetWithAppkeyAndSignature {
    public String appId;
    
    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/addAppToAll");
    }


    @Override
    public JSONObject getPureJSON() throws Exception {

        JSONObject jsonObject=new JSONObject();

        jsonObject.put("appId",appId);

        return jsonObject;
    }
}

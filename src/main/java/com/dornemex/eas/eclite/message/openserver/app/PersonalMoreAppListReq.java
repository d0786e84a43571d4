/*
 * Builds a pure-JSON request for the "queryPersonalMoreAppList" action, sending an empty JSON
 * object as its body.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;


public class PersonalMoreAppListReq extends RequsetWithAppkeyAndSignature {

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/queryPersonalMoreAppList");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        return new JSONObject();
    }
}

/*
 * Builds a pure-JSON request for the open server action "openaccess/lightapp/packageList", sending
 * an empty JSON object as its body.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;


public class AppExperienceListReq extends RequsetWithAppkeyAndSignature {

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/packageList");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        // Nothing needs to be sent, because the action path alone says what is asked for.
        return new JSONObject();
    }
}

/*
 * Requests the "openaccess/yzone/list" action of the open server type in pure JSON mode.
 */
package com.dornemex.eas.eclite.message.openserver.xtapp;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class MyZoneListReq extends RequsetWithAppkeyAndSignature {

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/yzone/list");
    }
    
    @Override
    public JSONObject getPureJSON() throws Exception {
    	// The action takes no arguments, so the body is an empty object.
    	return new JSONObject();
    }
}

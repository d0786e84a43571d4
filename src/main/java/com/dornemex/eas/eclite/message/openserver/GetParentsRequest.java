/*
 * Calls the open server's getParents endpoint in pure-JSON mode with an empty JSON object as its
 * body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class GetParentsRequest extends RequsetWithAppkeyAndSignature{
    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getParents");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        return new JSONObject();
    }

}

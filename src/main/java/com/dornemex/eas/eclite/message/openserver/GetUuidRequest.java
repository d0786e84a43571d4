/*
 * Sends the caller-set uuid to the getUUID endpoint as a pure-JSON body, with form parameters
 * turned off.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class GetUuidRequest extends RequsetWithAppkeyAndSignature {
    public String uuid;

    /**
     * Returning null means no form parameters go with the request; only the JSON body is sent.
     */
    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jObject = new JSONObject();
        jObject.put("uuid", uuid);
        return jObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getUUID");
    }
}

/*
 * Builds the getPidByEidAndPhone body from the caller-set eid and phone in pure-JSON mode; null
 * fields are omitted by org.json's put.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class GetPidByEidAndPhoneRequest extends RequsetWithAppkeyAndSignature {

    public String eid;//company number
    public String phone;


    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getPidByEidAndPhone");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jObject = new JSONObject();
        jObject.put("eid", eid);
        jObject.put("phone", phone);
        return jObject;
    }
}

/*
 * Builds the getPersonChangeInfo body in pure-JSON mode from the public personId and token, both
 * set by the caller before sending.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * 人员页面，进入人员详情页面
 */
public class GetPersonChangeInfoRequest extends RequsetWithAppkeyAndSignature {

    public String personId;
    public String token;

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jObject = new JSONObject();
        jObject.put("personId", personId);
        // The token is taken from this field only; nothing here fills it in, so an unset token is
        // dropped from the body by org.json.
        jObject.put("token", token);
        return jObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/getPersonChangeInfo");
    }
}

/*
 * Builds the hidePhoneByManage request in pure-JSON mode from the caller-set token, personId and
 * flag. Unlike the requests that read AppSPConfigModule, the token here must be filled in by the
 * caller, and any field left null is omitted from the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class HidePhoneByManageRequest extends RequsetWithAppkeyAndSignature {

    public String token;

    public String personId;

    public String flag;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/user/hidePhoneByManage");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("token", token);
        json.put("personId", personId);
        json.put("flag", flag);
        return json;
    }
}

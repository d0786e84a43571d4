/*
 * Builds the moveOrgByManage request in pure-JSON mode from the caller-set token, personId and
 * orgId. The token is not read from AppSPConfigModule, and null fields are omitted because
 * JSONObject.put removes keys given null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class MoveOrgByManageRequest extends RequsetWithAppkeyAndSignature {

    public String token;

    public String personId;

    public String orgId;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/user/moveOrgByManage");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("token", token);
        json.put("personId", personId);
        json.put("orgId", orgId);
        return json;
    }
}

/*
 * Builds a request that deletes an assignment by its parent id. genMetaData selects pure-JSON mode
 * and the endpoint path, and getPureJSON sends assignParentId as the single body field.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class DelAssignParentsRequest extends RequsetWithAppkeyAndSignature {
    public String assignParentId;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/delAssignParents");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("assignParentId", assignParentId);

        return jsonObject;
    }
}

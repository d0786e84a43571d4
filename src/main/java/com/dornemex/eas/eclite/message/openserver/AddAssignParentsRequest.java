/*
 * Posts a JSON body holding only assignParentId to the open server's addAssignParents endpoint,
 * using the appkey-and-signature request base.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class AddAssignParentsRequest extends RequsetWithAppkeyAndSignature {

    public String assignParentId;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/addAssignParents");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObj = new JSONObject();
        // The public field is read at the moment the body is built, so set it before then.
        jsonObj.put("assignParentId", assignParentId);
        return jsonObj;
    }

}

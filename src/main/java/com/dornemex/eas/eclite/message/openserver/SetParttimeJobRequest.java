/*
 * Posts orgId, jobTitle and personId as a pure JSON body to the part-time job endpoint. Callers
 * assign the public fields directly, and a null field is left out of the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class SetParttimeJobRequest extends RequsetWithAppkeyAndSignature {

    public String jobTitle;
    public String orgId;
    public String personId;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/setParttimeJob");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId", this.orgId);
        jsonObject.put("jobTitle", this.jobTitle);
        jsonObject.put("personId", this.personId);
        return jsonObject;
    }
}

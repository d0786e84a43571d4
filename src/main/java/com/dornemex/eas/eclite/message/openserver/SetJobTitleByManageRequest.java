/*
 * Sends a token, a person id and a job title as a pure JSON body to a job-title endpoint. Callers
 * assign the three public fields directly before sending.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class SetJobTitleByManageRequest extends RequsetWithAppkeyAndSignature {
    public String token;
    public String personId;
    public String jobTitle;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/user/setJobTitleByManage");
    }


    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // org.json removes a key whose value is null, so an unset field is left out of the body.
        jsonObject.put("token", this.token);
        jsonObject.put("personId", this.personId);
        jsonObject.put("jobTitle", this.jobTitle);
        return jsonObject;
    }
}

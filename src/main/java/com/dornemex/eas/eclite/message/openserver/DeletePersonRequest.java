/*
 * Builds the request that removes a person through the management endpoint. The caller fills token
 * and personId, and getPureJSON copies both into the JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * 人员拨出请求
 *
 */
public class DeletePersonRequest extends RequsetWithAppkeyAndSignature {
    /**
     * openToken
     */
    public String token;
    /**
     * 被拔出的人员ID
     */
    public String personId;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/user/deletePersonByManage");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();

        // The token comes from the caller-set field rather than from stored config, so it must be
        // assigned before the body is built.
        jsonObject.put("token", token);
        jsonObject.put("personId", personId);

        return jsonObject;
    }
}

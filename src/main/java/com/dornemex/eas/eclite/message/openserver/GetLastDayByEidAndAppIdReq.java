/*
 * Builds the pure-JSON body for the lightapp getLastDayByEidAndAppid call: the caller sets the app
 * id, genMetaData fixes mode and endpoint, and getPureJSON sends that id as appId.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import lombok.EqualsAndHashCode;

import org.json.JSONObject;

@EqualsAndHashCode
public class GetLastDayByEidAndAppIdReq extends RequsetWithAppkeyAndSignature {

    private String mAppId;

    public void setAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/getLastDayByEidAndAppid");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jObject = new JSONObject();
        // If setAppId was never called, mAppId is null and org.json's put drops the key, so the
        // body is an empty object.
        jObject.put("appId", mAppId);
        return jObject;
    }
}

/*
 * Builds the getOpenAppAuth body: the caller sets the app id, genMetaData fixes pure-JSON mode and
 * the endpoint, and getPureJSON sends the id as appId.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import lombok.EqualsAndHashCode;

import org.json.JSONObject;

@EqualsAndHashCode
public class GetOpenAppAuthRequest extends RequsetWithAppkeyAndSignature {

    private String mAppId;

    public void setAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/getOpenAppAuth");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jObject = new JSONObject();
        // If setAppId was never called, the null value makes org.json's put drop appId, leaving an
        // empty body.
        jObject.put("appId", mAppId);
        return jObject;
    }
}

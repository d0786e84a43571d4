/*
 * Builds a pure-JSON style request for the "noteAppExpiredNoticed" action, sending one app id. It
 * passes literal mode and type values where the other requests here pass named constants.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;


public class NoteAppExpiredNoticedReq extends RequsetWithAppkeyAndSignature {
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void genMetaData() {
        setMode(2);
        setTypeAndAction(3, "openaccess/lightapp/noteAppExpiredNoticed");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject bodyJson = new JSONObject();
        // Sent under the camel-case key "appId"; an id that was never set is null.
        bodyJson.put("appId", appId);
        return bodyJson;
    }
}

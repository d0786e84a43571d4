/*
 * Builds a pure-JSON request for the "openaccess/lightapp/packageOpen" action, sending the app ids
 * to open under the "appIds" key.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;


public class AppExperienceOpenReq extends RequsetWithAppkeyAndSignature {
    private List<String> appIds;

    public AppExperienceOpenReq() {
        // Starts with an empty list, so a request sent without setAppIds carries no ids.
        appIds = new ArrayList<String>();
    }

    public void setAppIds(List<String> appIds) {
        // Keeps the caller's list itself, so changes made to it before getPureJSON runs still
        // reach the body.
        this.appIds = appIds;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/packageOpen");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("appIds", appIds);
        return bodyJson;
    }
}

/*
 * Requests the current user's panel apps from the "openaccess/lightapp/V8/userPanelApps" action as
 * pure JSON. The body is built from the signed-in user held by Me.
 */
package com.dornemex.eas.eclite.message.openserver.xtapp;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class UserPanelAppsReq extends RequsetWithAppkeyAndSignature {
    public UserPanelAppsReq() {
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/V8/userPanelApps");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // Both values are read from Me.get() each time the body is built, so Me must be filled in
        // before the request goes out.
        jsonObject.put("personId", Me.get().id);
        jsonObject.put("mID", Me.get().open_eid);
        return jsonObject;
    }
}

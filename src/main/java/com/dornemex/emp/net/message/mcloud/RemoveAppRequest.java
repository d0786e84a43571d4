/*
 * Builds the signed remove-app request the same way as the open-app one. genMetaData selects
 * pure-JSON mode and the removeApp endpoint, and getPureJSON pairs appId with the current open
 * token from AppSPConfigModule.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * removeapp
 *
 */
public class RemoveAppRequest extends RequsetWithAppkeyAndSignature {
    public String appId;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/removeApp");
    }

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject obj = new JSONObject();
        obj.put("appId", appId);
        obj.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return obj;
	}

}

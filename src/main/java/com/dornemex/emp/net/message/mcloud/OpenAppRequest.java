/*
 * Builds the signed open-app request. genMetaData picks pure-JSON mode and the openApp endpoint,
 * and getPureJSON sends appId together with the open token read from AppSPConfigModule when the
 * body is built.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * openapp
 *
 */
public class OpenAppRequest extends RequsetWithAppkeyAndSignature {
    public String appId;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/openApp");
    }

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject obj = new JSONObject();
        obj.put("appId", appId);
        obj.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return obj;
	}

}

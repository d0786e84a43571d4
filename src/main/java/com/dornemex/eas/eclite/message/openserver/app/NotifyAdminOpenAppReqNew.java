/*
 * Builds a pure-JSON request for the "toAdminOpenApp" action. The body has the same shape as
 * NotifyAdminOpenAppReq.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;


public class NotifyAdminOpenAppReqNew extends RequsetWithAppkeyAndSignature {
	private String mAppId;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/toAdminOpenApp");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject bodyJson = new JSONObject();
		// Uses the same lowercase "appid" key as NotifyAdminOpenAppReq.
		bodyJson.put("appid", mAppId);
		return bodyJson;
	}

}

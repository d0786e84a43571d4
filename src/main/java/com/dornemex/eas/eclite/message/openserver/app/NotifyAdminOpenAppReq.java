/*
 * Builds a pure-JSON request for the "notifyAdminOpenApp" action, sending the app id chosen
 * through setAppId.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;


public class NotifyAdminOpenAppReq extends RequsetWithAppkeyAndSignature {
	private String mAppId;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/notifyAdminOpenApp");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject bodyJson = new JSONObject();
		// The key is the lowercase "appid", unlike the "appId" key that NoteAppExpiredNoticedReq
		// sends.
		bodyJson.put("appid", mAppId);
		return bodyJson;
	}

}

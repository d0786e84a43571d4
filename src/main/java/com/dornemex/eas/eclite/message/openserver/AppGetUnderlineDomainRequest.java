/*
 * Posts appId as a pure JSON body to the lightapp getAppsUnderlineDomain endpoint, going through
 * the appkey-and-signature request base.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class AppGetUnderlineDomainRequest extends RequsetWithAppkeyAndSignature {

	public String appId;
	
	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/getAppsUnderlineDomain");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("appId", appId);
		return jsonObj;
	}
}

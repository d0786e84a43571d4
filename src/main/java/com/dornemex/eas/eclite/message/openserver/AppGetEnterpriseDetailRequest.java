/*
 * Posts appId as a pure JSON body to the lightapp getAppsUnderlineDomain endpoint over the plain
 * Request base, reporting pure JSON mode itself.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class AppGetEnterpriseDetailRequest extends Request {

	public String appId;
	
	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/getAppsUnderlineDomain");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("appId", appId);
		return jsonObj;
	}

	/**
	 * No key-value parameters: the appId travels in the JSON body.
	 */
	@Override
	public Pair[] getParams() {
		return null;
	}

}

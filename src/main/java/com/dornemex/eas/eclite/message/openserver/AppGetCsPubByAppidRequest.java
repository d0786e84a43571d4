/*
 * Posts appId as a pure JSON body to the lightapp getCsPubByAppid endpoint, built on the plain
 * Request base.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class AppGetCsPubByAppidRequest extends Request{
	
	public String appId;

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/getCsPubByAppid");
	}
	
	/**
	 * Overridden to report pure JSON mode, matching the mode set in genMetaData; getParams returns
	 * null because the body carries appId.
	 */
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

	@Override
	public Pair[] getParams() {
		return null;
	}
}

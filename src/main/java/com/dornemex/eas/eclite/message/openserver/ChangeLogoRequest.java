/*
 * Posts userId, networkId and logoId as a JSON body to the network changeLogo endpoint over the
 * plain Request base.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class ChangeLogoRequest extends Request {

	public String userId;
	public String networkId;
	public String logoId;

	/**
	 * An empty parameter array, since every value travels in the JSON body.
	 */
	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	/**
	 * Only type and action are set here; pure JSON mode is reported by isPureJSONRequestMode.
	 */
	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/network/changeLogo");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("userId", userId);
		jsonObj.put("networkId", networkId);
		jsonObj.put("logoId", logoId);
		return jsonObj;
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}
}

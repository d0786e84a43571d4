/*
 * Sends a pure-JSON create call for the message-assistant relation of one network, carrying only
 * networkId. It uses no query parameters, so getParams returns null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RelationCreateRequest extends Request {

	public String networkId;

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer,
				"openapi/client/v1/msgassist/relation/create.json");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// putOpt skips a null networkId, and the body is then {}.
		json.putOpt("networkId", networkId);
		return json;
	}
}

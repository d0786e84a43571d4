/*
 * Requests the list of relation ids. The call has no inputs, so it sends an empty pure-JSON object
 * and getParams returns null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RelationListRequest extends Request {

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer,
				"openapi/client/v1/msgassist/relation/list.json");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		return new JSONObject();
	}

}

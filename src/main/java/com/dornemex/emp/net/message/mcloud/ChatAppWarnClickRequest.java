package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Counts a click on an app notice message of a public account.
 */
public class ChatAppWarnClickRequest extends Request {

	public String msgId;
	public String pubId;
	public String menuId;

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/statistics/pubacc/msgClick.json");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("msgId", msgId);
		json.put("pubId", pubId);
		json.put("menuId", menuId);
		return json;
	}
}

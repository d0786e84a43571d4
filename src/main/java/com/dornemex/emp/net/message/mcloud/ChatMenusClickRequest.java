package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Counts a click on a public-account menu item.
 */
public class ChatMenusClickRequest extends Request {

	public String menuId;
	public String pubId;
	public String appid;

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/statistics/pubacc/menuClick.json");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("menuId", menuId);
		json.put("pubId", pubId);
		json.put("appid", appid);
		return json;
	}
}

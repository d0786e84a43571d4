/*
 * Builds a JSON-body request that deletes chosen messages of one group for me. Pure-JSON mode
 * makes getPureJSON, not getParams, the source of the body.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deletes messages of a group for me.
 */
public class DelMessageRequest extends Request {

	public String groupId;
	/**
	 * Has no default list, so callers assign it before the request is serialized.
	 */
	public List<String> msgIds;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/delMessage.action");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("groupId", groupId);
		// The ids go in as a JSON array in list order.
		json.put("msgIds", new JSONArray(msgIds));
		return json;
	}
}

/*
 * Builds a JSON-body request that asks, for each of my person ids, whether new messages or contact
 * changes arrived since updateTime. Pure-JSON mode makes getPureJSON the body source;
 * EnterpriseUnCountResponse reads the answer.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks, for my person ids in each team, whether new messages or contact changes arrived since updateTime.
 */
public class EnterpriseUnCountRequest extends Request {

	/**
	 * Already a JSON array, so it is placed in the body as is under the key userIds.
	 */
	public JSONArray userId;
	public String updateTime;

	public void setUserId(JSONArray userId) {
		this.userId = userId;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/enterpriseUnCount.action");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// A null array or time set through JSONObject.put removes that key, so unset fields are
		// left out of the body.
		json.put("userIds", userId);
		json.put("updateTime", updateTime);
		return json;
	}
}

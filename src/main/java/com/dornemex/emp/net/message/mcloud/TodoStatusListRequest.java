package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Fetches the read/done state of todo messages changed since time (ms).
 */
public class TodoStatusListRequest extends Request {

	public String userId;
	public long time;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/msgassist/todo/status/list.json");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("time", time);
		return json;
	}
}

/*
 * Builds a JSON-body request that removes users from a group chat. genMetaData switches to
 * pure-JSON mode, so getParams supplies nothing and getPureJSON carries groupId and the user ids.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Removes users from a group chat (removing oneself leaves the group).
 */
public class DelGroupUserRequest extends Request {

	public String groupId;
	/**
	 * Starts empty so callers can add ids in place; their order is kept in the JSON array.
	 */
	public List<String> userIds = new ArrayList<String>();

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/delGroupUser.action");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("groupId", groupId);
		// Each id becomes one string entry, e.g. ids u1 and u2 give ["u1","u2"].
		json.put("userIds", new JSONArray(userIds));
		return json;
	}
}

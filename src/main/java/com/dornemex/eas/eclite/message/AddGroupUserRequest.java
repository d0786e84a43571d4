package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds users to a group chat.
 */
public class AddGroupUserRequest extends Request {

	public String groupId;
	public List<String> userIds = new ArrayList<String>();

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/addGroupUser.action");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("groupId", groupId);
		json.put("userIds", new JSONArray(userIds));
		return json;
	}

	public void addUserId(String userId) {
		userIds.add(userId);
	}
}

package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a group chat with the given users (or reuses the 1:1 chat for one user); answered by CreateGroupResponse.
 */
public class CreateGroupRequest extends Request {

	public String groupId;
	public String groupName = "";
	public String groupClass;
	public List<String> userIds = new LinkedList<String>();
	public boolean isCreateExtGroup = false;

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupClass(String groupClass) {
		this.groupClass = groupClass;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/v2/createGroup.action");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	public void addUserId(String userId) {
		userIds.add(userId);
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		// An external group is created with the contact's external id.
		if (isCreateExtGroup && !userIds.isEmpty()) {
			String extId = PersonDetail.getPersonExtIdById(userIds.get(0));
			if (!TextUtils.isEmpty(extId)) {
				userIds.set(0, extId);
			}
		}
		JSONObject json = new JSONObject();
		if (!userIds.isEmpty()) {
			json.put("userIds", new JSONArray(userIds));
		}
		json.put("groupName", groupName);
		if (!TextUtils.isEmpty(groupId)) {
			json.put("groupId", groupId);
		}
		if (!TextUtils.isEmpty(groupClass)) {
			JSONObject param = new JSONObject();
			param.put("groupClass", groupClass);
			json.put("param", param);
		}
		return json;
	}
}

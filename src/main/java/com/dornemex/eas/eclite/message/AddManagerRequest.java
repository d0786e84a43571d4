package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes users managers of a group.
 */
public class AddManagerRequest extends Request {

	public String groupId;
	public List<String> managerId = new ArrayList<String>();

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/addManagers.action");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("groupId", groupId);
		json.put("managerIds", new JSONArray(managerId));
		return json;
	}
}

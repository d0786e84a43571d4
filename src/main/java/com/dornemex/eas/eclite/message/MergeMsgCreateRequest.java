/*
 * Asks the open server to create a merged message from several messages of one group. The ids are
 * sent under mergeMsgIds as a JSON array and the group under groupId, in pure-JSON mode.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergeMsgCreateRequest extends Request {
	public String groupId;

	/**
	 * Starts empty and is filled by the caller. The order of ids is kept in the array that is
	 * sent.
	 */
	public List<String> msgIds = new LinkedList<String>();

	public MergeMsgCreateRequest() {
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mergeMsgIds", new JSONArray(msgIds));
		data.put("groupId", groupId);
		return new JSONObject(data);
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/msgassist/message/merge/create.json");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

}

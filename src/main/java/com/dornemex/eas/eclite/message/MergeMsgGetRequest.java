/*
 * Builds a JSON-body request to the open server that fetches the messages stored under one merged
 * record id. Pure-JSON mode makes getPureJSON the body source.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Fetches the messages of a merged chat record.
 */
public class MergeMsgGetRequest extends Request {

	public String mergeId;

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/msgassist/message/merge/get.json");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// A null mergeId is dropped by JSONObject.put, which leaves an empty body.
		json.put("mergeId", mergeId);
		return json;
	}
}

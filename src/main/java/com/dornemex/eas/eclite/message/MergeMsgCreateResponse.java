/*
 * Reads the id of the newly merged record from data.mergeId.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of merging messages into one record: data{mergeId}.
 */
public class MergeMsgCreateResponse extends Response {

	public String mergeId;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		// Without a data object, mergeId stays null.
		if (data != null) {
			mergeId = getString(data, "mergeId");
		}
	}
}

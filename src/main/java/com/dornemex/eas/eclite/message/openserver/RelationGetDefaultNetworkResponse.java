/*
 * Extracts defNetworkId from the data object of the response.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class RelationGetDefaultNetworkResponse extends Response {
	/**
	 * This stays empty when data is absent, and optString also yields an empty string when data
	 * lacks the key.
	 */
	public String defNetworkId = "";

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject dataJson = bodyJSON.optJSONObject("data");
		if (dataJson != null) {
			defNetworkId = dataJson.optString("defNetworkId");
		}
	}

}

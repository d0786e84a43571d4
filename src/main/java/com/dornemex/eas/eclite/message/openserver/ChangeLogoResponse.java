/*
 * Reads logoURL from the reply's data object, leaving it null when the body or data is missing or
 * data is not an object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class ChangeLogoResponse extends Response {

	public String logoURL;

	@Override
	protected void decodeBody(JSONObject joBody) throws Exception {
		if (joBody != null) {
			JSONObject data = joBody.optJSONObject("data");
			if (data != null) {
				logoURL = data.optString("logoURL");
			}
		}
	}
}

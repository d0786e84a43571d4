package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Whether I am a team admin: data{isAdmin} (or data true/false).
 */
public class GetAdminValueResponse extends Response {

	public boolean isAdmin;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		isAdmin = data != null ? data.optBoolean("isAdmin") : json.optBoolean("data");
	}
}

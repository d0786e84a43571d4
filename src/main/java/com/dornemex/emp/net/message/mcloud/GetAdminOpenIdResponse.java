package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The open ids of the team admins: data{adminOpenIds} (or data as text).
 */
public class GetAdminOpenIdResponse extends Response {

	public String adminOpenIds;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		adminOpenIds = data != null ? getString(data, "adminOpenIds") : json.optString("data");
	}
}

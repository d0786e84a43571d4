/*
 * Response type for the toAdminByExpireApp call; optJSONObject tolerates a missing or non-object
 * data entry without throwing.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AdminByExpireAppResp extends Response {

	@Override
	protected void decodeBody(JSONObject joBody) throws Exception {
		JSONObject joData = joBody.optJSONObject("data");
	}
}

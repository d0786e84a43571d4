package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * A token pair for another app: data{token,secret}.
 */
public class GetTokenByAppkeyResponse extends Response {

	public String token;
	public String secret;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			token = getString(data, "token");
			secret = getString(data, "secret");
		}
	}
}

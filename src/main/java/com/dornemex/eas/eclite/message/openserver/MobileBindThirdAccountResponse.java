/*
 * Reads token and tokenSecret from "data" and also copies them into the static
 * ThirdpartyAccountUtil.doToken and doTokenSecret, so the decoded values are shared process-wide.
 * A missing or null "data" leaves everything untouched.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;

import org.json.JSONObject;

public class MobileBindThirdAccountResponse extends Response {

	private String token;
	private String tokenSecret;

	@Override
	protected void decodeBody(JSONObject jso) throws Exception {
		if (jso.has("data") && !jso.isNull("data")) {
			token = jso.getJSONObject("data").optString("token");
			tokenSecret = jso.getJSONObject("data").optString("tokenSecret");
			ThirdpartyAccountUtil.doToken = token;
			ThirdpartyAccountUtil.doTokenSecret = tokenSecret;
		}
	}

}

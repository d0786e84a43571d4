/*
 * Keeps the value of the reply's data field as a string in count.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class SendJoinCompanyApplyResponse extends Response{

	public String count = null;

	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		if (body != null) {
			// optString returns an empty string when data is absent, so count is null only when
			// body was null.
			count = body.optString("data");
		}
	}
}

/*
 * Decodes the SMS-code reply, copying five strings from the "data" object into public fields
 * through the base class's getString helper.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The code to text and where to: data{code,token,cmAccessNumber,cuAccessNumber,ctAccessNumber}.
 */
public class PhoneSMSCodeResponse extends Response {

	public String code;
	public String token;
	public String cmAccessNumber;
	public String cuAccessNumber;
	public String ctAccessNumber;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		// Without a "data" object all five fields stay null, so callers see null for the code, the
		// token and every access number.
		if (data != null) {
			code = getString(data, "code");
			token = getString(data, "token");
			cmAccessNumber = getString(data, "cmAccessNumber");
			cuAccessNumber = getString(data, "cuAccessNumber");
			ctAccessNumber = getString(data, "ctAccessNumber");
		}
	}
}

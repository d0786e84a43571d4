package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * data{url}: the address to open in the web view, blank to open the scanned one.
 */
public class CheckQrCodeResponse extends Response {

	public String url;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			url = getString(data, "url");
		}
	}
}

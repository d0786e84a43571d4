package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class CheckQrCodeResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

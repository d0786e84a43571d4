package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class TodoStatusListResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

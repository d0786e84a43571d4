package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class MergeMsgGetResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

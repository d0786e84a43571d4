package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of an ads call; only the envelope is used.
 */
public class CommonAdResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

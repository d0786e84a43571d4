package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of adding group managers; only the envelope is used.
 */
public class AddManagerResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

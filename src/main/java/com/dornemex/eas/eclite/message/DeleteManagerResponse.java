package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of removing group managers; only the envelope is used.
 */
public class DeleteManagerResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

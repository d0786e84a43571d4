package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply whose caller needs only the envelope.
 */
public class EmptyResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

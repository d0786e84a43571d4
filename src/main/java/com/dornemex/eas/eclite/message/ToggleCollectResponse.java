package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of toggling a favourite; only the envelope is used.
 */
public class ToggleCollectResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

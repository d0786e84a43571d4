package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of asking for a phone-binding code; only the envelope is used.
 */
public class MobileBindGetVodeResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

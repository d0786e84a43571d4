package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of following a public account; only the envelope is used.
 */
public class SubscribePublicAccountResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

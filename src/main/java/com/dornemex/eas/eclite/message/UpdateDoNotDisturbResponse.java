/*
 * Handles the reply to a do-not-disturb update. decodeBody reads nothing, so the result carries
 * only what the base Response records.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class UpdateDoNotDisturbResponse extends Response {

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}
}

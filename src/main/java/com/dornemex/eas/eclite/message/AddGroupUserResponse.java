package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of adding users to or removing them from a group; only the envelope is used.
 */
public class AddGroupUserResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

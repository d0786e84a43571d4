package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of renaming a group; only the envelope is used.
 */
public class UpdateGroupNameResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

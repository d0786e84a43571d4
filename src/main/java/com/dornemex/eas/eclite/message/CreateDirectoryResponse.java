package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of creating the folder name; only the envelope is used.
 */
public class CreateDirectoryResponse extends Response {

	public final String name;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}

	public CreateDirectoryResponse(String name) {
		this.name = name;
	}
}

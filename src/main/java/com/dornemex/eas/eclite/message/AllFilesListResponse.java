package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of moving files into a folder; only the envelope is used.
 */
public class AllFilesListResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

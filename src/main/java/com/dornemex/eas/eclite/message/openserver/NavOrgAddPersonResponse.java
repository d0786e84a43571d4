package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of adding people to a department; only the envelope is used.
 */
public class NavOrgAddPersonResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of an open-server call whose caller needs only the envelope (success, error,
 * errorCode); subclasses read "data".
 */
public class OpenResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

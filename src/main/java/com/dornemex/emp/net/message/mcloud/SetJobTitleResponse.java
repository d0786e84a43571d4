/*
 * Reads nothing from the reply body; callers get no decoded fields from it.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class SetJobTitleResponse extends Response{

	@Override
	protected void decodeBody(JSONObject body) throws Exception {
	}
}

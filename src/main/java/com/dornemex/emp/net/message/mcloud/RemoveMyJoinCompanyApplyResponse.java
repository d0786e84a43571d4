/*
 * Reads nothing from the reply body, so no fields carry data back to callers.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class RemoveMyJoinCompanyApplyResponse extends Response{

	@Override
	protected void decodeBody(JSONObject body) throws Exception {
	}

}

/*
 * Response for the invitation answer whose decodeBody reads nothing, so callers use only the state
 * kept by the base Response.
 */
package com.dornemex.eas.eclite.message.openserver.agvoice;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AgreeOrRejustInvitedResponse extends Response{

	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		
	}
}

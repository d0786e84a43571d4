/*
 * Reads the group id and status that the server returns after a group status change.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * SetGroupStatusResponse
 */
public class SetGroupStatusResponse extends Response
{

	public String groupId;
	public int    status;

	@Override
	protected void decodeBody(final JSONObject bodyJSON) throws Exception
	{
		JSONObject data = bodyJSON.getJSONObject("data");
		if (data != null) {
			// optString and optInt give "" and 0 when a field is missing, so absent values show up
			// as empty or zero, not null.
			groupId = data.optString("groupId");
			status = data.optInt("status");
		}
	}
	
}

/*
 * Builds the pure-JSON request for the message-assistant mark list. genMetaData sets the mode and
 * endpoint, and getPureJSON turns the paging fields and the optional tag id into the body.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MarkListRequest extends Request {

	public int direction = 1;
	public int pagesize = 10;
	public String tagId;
	@Override
	public Pair[] getParams() {
		// Returns null because every field travels in the JSON body.
		return null;
	}

	@Override
	public void genMetaData() {
		this.setMode(MODE_PURE_JSON);
		this.setTypeAndAction(TYPE_CLOUDOPEN, 
				"openapi/client/v1/msgassist/message/mark/list.json");

	}
	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("pagesize", pagesize);
		json.put("direction", direction);
		// putOpt skips a null tagId, so the id key is left out rather than sent as null.
		json.putOpt("id", tagId);
		return json;
	}

}

package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class TodoNoticeFilterListRequest extends Request {

	@Override
	public Pair[] getParams() {
		return Pair.EMPTY_PAIRS;
	}

	@Override
	public void genMetaData() {
		this.setMode(2);
		this.setTypeAndAction(5, 
				"openapi/client/v1/newtodo/mobile/applist.json");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		// Sends an empty JSON object as the body; no fields are set.
		JSONObject json = new JSONObject();
		
		return json;
	}

}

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
		this.setMode(MODE_PURE_JSON);
		this.setTypeAndAction(TYPE_CLOUDOPEN, 
				"openapi/client/v1/newtodo/mobile/applist.json");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		// No filter fields are set, so the endpoint receives an empty JSON object.
		JSONObject json = new JSONObject();
		
		return json;
	}

}

package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class TodoNoticeSelectInfoRequest extends Request{

	@Override
	public Pair[] getParams() {

		// Empty pairs rather than null, as in the one-key-deal request.
		return Pair.EMPTY_PAIRS;
	}

	@Override
	public void genMetaData() {

		this.setMode(MODE_PURE_JSON);
		this.setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/newtodo/mobile/selecttodoinfo.json");
		
	}
	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		// The request carries nothing; an empty JSON object is still sent as the body.
		return new JSONObject();
	}
}

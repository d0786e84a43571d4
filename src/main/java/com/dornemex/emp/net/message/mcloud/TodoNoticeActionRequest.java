package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class TodoNoticeActionRequest extends Request {

	public String todosourceid;
	public int read=0;
	public int deal=0;
	public int delete=0;
	
	@Override
	public Pair[] getParams() {
		// Returns null because all data travels in the JSON body.
		return null;
	}

	@Override
	public void genMetaData() {
		this.setMode(MODE_PURE_JSON);
		this.setTypeAndAction(TYPE_CLOUDOPEN, 
				"openapi/client/v1/newtodo/mobile/action.json");

	}
	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("todosourceid", todosourceid);
		JSONObject actiontype = new JSONObject();
		actiontype.put("read", read);
		actiontype.put("deal", deal);
		actiontype.put("delete", delete);
		json.put("actiontype", actiontype);
		return json;
	}
}

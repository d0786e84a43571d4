package com.dornemex.emp.net.message.mcloud;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class TodoNoticeListRequest extends Request {

	public String appid;
	public String todosourceid;
	public int direction=0;
	public int pagesize=10;
	public int deal=0;
	public int delete=0;
	
	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public void genMetaData() {
		this.setMode(MODE_PURE_JSON);
		this.setTypeAndAction(TYPE_CLOUDOPEN, 
				"openapi/client/v1/newtodo/mobile/list.json");

	}
	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// appid is left out when it is null or empty, so no app filter is sent in that case; the
		// remaining fields are put without any check.
		if(!TextUtils.isEmpty(appid)){
			json.put("appid", appid);	
		}
		json.put("todosourceid", todosourceid);
		json.put("direction", direction);
		json.put("pagesize", pagesize);
		json.put("deal", deal);
		json.put("delete", delete);
		return json;
	}

}

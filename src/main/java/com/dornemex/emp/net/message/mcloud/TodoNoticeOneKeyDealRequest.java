/*
 * Sends the one-key deal request to the newtodo onekeydeal endpoint in pure-JSON mode. getParams
 * gives no pairs and getPureJSON sends an empty object.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class TodoNoticeOneKeyDealRequest extends Request{

	public int apptype=-1;
	@Override
	public Pair[] getParams() {

		return Pair.EMPTY_PAIRS;
	}

	@Override
	public void genMetaData() {

		this.setMode(MODE_PURE_JSON);
		this.setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/newtodo/mobile/onekeydeal.json");
		
	}
	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		return new JSONObject();
	}
}

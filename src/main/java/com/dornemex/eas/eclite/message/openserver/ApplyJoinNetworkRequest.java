package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;


import org.json.JSONObject;

/**
 * Applies to join a team; type tells how it was found (SEARCH or CONTACT). errorCode 100031 in the reply means joined at once.
 */
public class ApplyJoinNetworkRequest extends RequsetWithAppkeyAndSignature {

	public String networkid;
	public String type;
	public String msg;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/applyJoinNetwork");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("networkid", networkid);
		json.put("type", type);
		json.put("msg", msg);
		return json;
	}
}

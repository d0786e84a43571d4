/*
 * Builds the signed open-server call that withdraws a join application: genMetaData sets the
 * endpoint and getPureJSON sends networkid as the only body field.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;


import org.json.JSONObject;

/**
 * Withdraws my application to join a team.
 */
public class CancelJoinNetworkRequest extends RequsetWithAppkeyAndSignature {

	public String networkid;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/cancelJoinNetwork");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// networkid must be set before sending, since org.json's put drops the key when the value
		// is null.
		json.put("networkid", networkid);
		return json;
	}
}

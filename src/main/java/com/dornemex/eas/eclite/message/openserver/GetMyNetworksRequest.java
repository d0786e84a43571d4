/*
 * Requests the current user's networks in pure-JSON mode; the body carries only the user id, read
 * from the Me singleton each time getPureJSON runs, so it reflects whoever is signed in at that
 * moment.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * GetMyNetworksRequest.java<br/>
 *
 */
public class GetMyNetworksRequest extends RequsetWithAppkeyAndSignature {
	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getmynetworks");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jObject = new JSONObject();
		jObject.put("userid", Me.get().getUserId());
		return jObject;
	}
}

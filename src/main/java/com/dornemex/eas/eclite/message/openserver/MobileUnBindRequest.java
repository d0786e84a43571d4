/*
 * Builds the signed open-server call that unbinds the phone; it takes no caller fields.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;


import org.json.JSONObject;

/**
 * Unbinds the phone number from my account.
 */
public class MobileUnBindRequest extends RequsetWithAppkeyAndSignature {


	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/user/phonebind/unbind");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// The body reads the shared HttpRemoter.openToken at the moment getPureJSON runs; a null
		// token drops the key.
		json.put("token", com.dornemex.eas.eclite.support.net.HttpRemoter.openToken);
		return json;
	}
}

package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;


import org.json.JSONObject;

/**
 * Asks for a code that the user sends by SMS from this phone to one of the access numbers.
 */
public class PhoneSMSCodeRequest extends RequsetWithAppkeyAndSignature {

	public String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/user/phonegetsmscode");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		return json;
	}
}

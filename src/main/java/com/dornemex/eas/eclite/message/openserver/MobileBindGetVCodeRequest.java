/*
 * Requests a verification code for binding a phone to openId, with voiceCode defaulting to "0".
 * isPureJSONRequestMode returns true. getParams and getPureJSON carry the same three fields, so
 * the key-value form and the JSON body hold identical data.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class MobileBindGetVCodeRequest extends RequsetWithAppkeyAndSignature {
	public String openId;
	public String phone;
	public String voiceCode="0";

	@Override
	public Pair[] getParams() {
		return Pair.p("openId", openId).p("phone", phone)
				.p("voiceCode", voiceCode).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/user/phonebind/fetchcode");
	}
	
	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json=new JSONObject();
		json.put("openId", openId);
		json.put("phone", phone);
		json.put("voiceCode", voiceCode);
		return json;
	}
}

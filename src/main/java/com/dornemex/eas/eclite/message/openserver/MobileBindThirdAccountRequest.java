/*
 * Builds the bindAccount open-server request by extending Request directly. It forces pure-JSON
 * mode by overriding isPureJSONRequestMode and returns null from getParams. Its JSON body carries
 * the five caller-set account fields, and any field left null is omitted.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MobileBindThirdAccountRequest extends Request {
	public String userId;
	public String account;
	public String accountType;
	public String appClientId;
	public String checkCode;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/user/bindAccount");

	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("account", account);
		json.put("accountType", accountType);
		json.put("appClientId", appClientId);
		json.put("checkCode", checkCode);
		return json;
	}

}

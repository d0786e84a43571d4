package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Asks for the share link (and WeChat card text) that invites people to a group, or to me as an external contact.
 */
public class CreateQRCodeRequest extends Request {

	public String groupId;
	public String extId;

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/createqrcode");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("groupId", groupId);
		json.put("extId", extId);
		return json;
	}
}

/*
 * Sends an admin message of a given type for network eid, naming userName, as a pure-JSON body.
 * Callers set the three private fields through the setters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class SendAdminMessageRequest extends Request{
	public static final String TYPE_GROUPMANAGE="1"; // 群简讯、分组简讯
	public static final String TYPE_INVITEMANAGE="2"; // 邀请通知
	/**
	 * This is sent as the type value "3". Nothing validates type against the three constants.
	 */
	public static final String TYPE_ENTERPRISE_AUTH = "3";

	private String type;
	private String eid;
	private String userName;

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/sendAdminMessage");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("eid", eid);
		json.put("type", type);
		// Null fields drop their keys, because Android's put removes the mapping for a null value.
		json.put("userName", userName);
		return json;
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}

/*
 * Builds the signed open-server call that creates a default team for a user; the caller fills
 * userId and userName, genMetaData picks the createDefaultTeam action and getPureJSON sends both
 * fields as the JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;


import org.json.JSONObject;

/**
 * Creates a trial team for the user; answered by CreateDefaultTeamResponse (eid).
 */
public class CreateDefaultTeamRequest extends RequsetWithAppkeyAndSignature {

	public String userId;
	public String userName;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/createDefaultTeam");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("userName", userName);
		return json;
	}
}

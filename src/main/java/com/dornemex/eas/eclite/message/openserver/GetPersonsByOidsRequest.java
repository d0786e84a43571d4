/*
 * Builds the signed open-server lookup of a person by open id; callers set oId and token, then
 * getPureJSON sends oId under the plural key "oIds" together with the token.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;


import org.json.JSONObject;

/**
 * Looks a person up by open id (oId).
 */
public class GetPersonsByOidsRequest extends RequsetWithAppkeyAndSignature {

	public String oId;
	public String token;

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/getPersonsByOids");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// The single id string goes out as is under "oIds"; no array is built here.
		json.put("oIds", oId);
		json.put("token", token);
		return json;
	}

	public void setOId(String oId) {
		this.oId = oId;
	}
}

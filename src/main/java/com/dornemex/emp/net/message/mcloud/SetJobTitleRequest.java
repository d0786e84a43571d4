package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Sets my job title; answered by SetJobTitleResponse.
 */
public class SetJobTitleRequest extends Request {

	public String token;
	public String jobTitle;

	public void setToken(String token) {
		this.token = token;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/user/setJobTitle");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", token);
		json.put("jobTitle", jobTitle);
		return json;
	}
}

package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Reply of changing my department; only the envelope is used.
 */
public class SettingDepartmentResponse extends Response {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}

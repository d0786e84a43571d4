/*
 * Reads the isAppAuth flag from the "data" object. A missing, null, empty or non-object "data"
 * leaves isAppAuth at its default of false.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class HasAppAuthResp extends Response {
	
	public boolean isAppAuth;

	@Override
	protected void decodeBody(JSONObject jso) throws Exception {
		if(!jso.isNull("data") && jso.optString("data").length() != 0){
			JSONObject data = jso.optJSONObject("data");
			if(data != null){
				isAppAuth = data.optBoolean("isAppAuth");
			}
		}
	}

}

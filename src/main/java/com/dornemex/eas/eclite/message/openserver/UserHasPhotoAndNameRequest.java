/*
 * Request sent to the open server's `openaccess/user/hasUserInfo` action to ask whether a user has
 * a photo and a name, with only `userId` in a pure-JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class UserHasPhotoAndNameRequest extends RequsetWithAppkeyAndSignature {

	/**
	 * 用户唯一标示
	 */
	public String userId;
	
	
	@Override
	public void genMetaData() {
		// Pure-JSON mode makes `getPureJSON` supply the entire body.
		setMode(MODE_PURE_JSON);
		
		setTypeAndAction(TYPE_OPENServer, "openaccess/user/hasUserInfo");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		return jsonObject;
	}

}

/*
 * Decodes the `hasUserInfo` reply into two flags plus the photo URL and user name, all read from
 * the response's `data` object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class UserHasPhotoAndNameResponse extends Response {
	
	/**
	 * 是否有用户头像  */
	public boolean	hasPhoto;
	
	/**
	 * 是否拥有用户名称 */
	public boolean	hasUserName;
	
	/**
	 * 用户头像url  */
	public String	photoUrl;
	
	/**
	 * 用户昵称 */
	public String	userName;
	
	@Override
	protected void decodeBody(JSONObject jsonObject) throws Exception {
		// With no `data` object the fields keep their defaults, false for both flags and null for
		// both strings.
		JSONObject data = jsonObject.optJSONObject("data");
		if (data != null) {
			hasPhoto = getBoolean(data, "hasPhoto");
			hasUserName = getBoolean(data, "hasUserName");
			photoUrl = getString(data, "photoUrl");
			userName = getString(data, "userName");
		}
	}

}

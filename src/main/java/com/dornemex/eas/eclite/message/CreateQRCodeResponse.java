/*
 * Reads the invite link for a group or external contact, and the title, description and text for a
 * WeChat share card, out of the reply's data object.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The invite link: data{url,weixinTitle,weixinDesc,desc}.
 */
public class CreateQRCodeResponse extends Response {

	public String url;
	public String weixinTitle;
	public String weixinDesc;
	public String desc;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		// If data is missing or is not an object, all four fields stay null, so callers must check
		// url before using it.
		if (data != null) {
			url = getString(data, "url");
			weixinTitle = getString(data, "weixinTitle");
			weixinDesc = getString(data, "weixinDesc");
			desc = getString(data, "desc");
		}
	}
}

/*
 * Builds invitation text from a JSON object with optString, so missing keys become "". A null
 * object throws NullPointerException. Fields can only be set through the static factory.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

/**
 * Text and link of a WeChat invitation of an external contact.
 */
public class ExtraFriendWechatInviteInfo {
	private String title;
	private String content;
	private String url;

	public static ExtraFriendWechatInviteInfo getWeChatInviteInfo(JSONObject data) {
		ExtraFriendWechatInviteInfo info = new ExtraFriendWechatInviteInfo();
		info.title = data.optString("title");
		info.content = data.optString("content");
		info.url = data.optString("url");
		return info;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}

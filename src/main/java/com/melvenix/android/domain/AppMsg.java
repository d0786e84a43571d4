/*
 * Wraps one app message read from a JSON object, exposed through read-only getters. Every field is
 * set once in the constructor and then only read.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

public class AppMsg {
	private String personId;
	private String messageId;
	private String title;
	private String thumbUrl;
	private String webpageUrl;
	private String content;
	private String pubAccId;
	private String sendTime;
	private String appName;
	private String appId;

	/**
	 * The object must not be null. Missing keys give empty strings; note the app id is read from
	 * the lowercase key "appid".
	 */
	public AppMsg(JSONObject json) {
		personId = json.optString("personId");
		messageId = json.optString("messageId");
		title = json.optString("title");
		thumbUrl = json.optString("thumbUrl");
		webpageUrl = json.optString("webpageUrl");
		content = json.optString("content");
		pubAccId = json.optString("pubAccId");
		sendTime = json.optString("sendTime");
		appName = json.optString("appName");
		appId = json.optString("appid");
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getPersonId() {
		return personId;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getWebpageUrl() {
		return webpageUrl;
	}

	public String getContent() {
		return content;
	}

	public String getPubAccId() {
		return pubAccId;
	}

	public String getSendTime() {
		return sendTime;
	}
}

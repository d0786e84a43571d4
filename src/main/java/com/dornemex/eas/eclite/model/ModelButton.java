package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A button of a news/app message: a title, and an url, an event or a light app to open.
 */
public class ModelButton implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String event;
	private String appid;

	public static ModelButton parse(JSONObject o) {
		ModelButton b = new ModelButton();
		b.title = o.optString("title");
		b.url = o.optString("url");
		b.event = o.optString("event");
		b.appid = o.optString("appid", o.optString("appId"));
		return b;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getEvent() {
		return event;
	}

	public String getAppid() {
		return appid;
	}
}

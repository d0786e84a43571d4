package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One menu item (public-account menu or light-app title-bar menu): a name that opens an url or a
 * light app.
 */
public class XtMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private String appid;

	public static XtMenu parse(JSONObject o) {
		XtMenu m = new XtMenu();
		m.name = o.optString("name");
		m.url = o.optString("url");
		m.appid = o.optString("appid", o.optString("appId"));
		return m;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}

/*
 * Reads a tag's id, name, image and order from JSON; missing keys give empty strings or 0. The
 * class is marked deprecated.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

@Deprecated()
public class LightAppTag implements Serializable {

	/**
	 * 标签ID
	 */
	public String id;
	public String name;
	/**
	 * Logo
	 */
	public String image;
	public int seq;

	public static LightAppTag parseFrom(JSONObject jo) {
		LightAppTag app = new LightAppTag();
		app.id = jo.optString("id");
		app.name = jo.optString("name");
		app.image = jo.optString("image");
		app.seq = jo.optInt("seq");
		return app;
	}
}

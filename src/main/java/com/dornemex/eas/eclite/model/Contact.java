package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One contact entry of my profile (type 3 is an e-mail address).
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String value;

	public static Contact parse(JSONObject o) {
		Contact c = new Contact();
		c.type = o.optInt("type");
		c.value = o.optString("value", null);
		return c;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}

package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * My person record in a team: status 1 is a member, 3 is waiting to be approved.
 */
public class PersonModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public int status;

	public static PersonModel parse(JSONObject o) {
		PersonModel p = new PersonModel();
		p.id = o.optString("id");
		p.status = o.optInt("status", 1);
		return p;
	}
}

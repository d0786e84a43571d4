/*
 * Serializable note about an external contact, built by parse from a JSON object.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What I noted about an external contact.
 */
public class RemarkBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String companyName;
	public String jobTitle;

	public static RemarkBean parse(JSONObject o) {
		RemarkBean r = new RemarkBean();
		// A null object yields an instance whose three fields stay null, while a present object
		// turns each missing key into "".
		if (o != null) {
			r.name = o.optString("name");
			r.companyName = o.optString("companyName");
			r.jobTitle = o.optString("jobTitle");
		}
		return r;
	}
}

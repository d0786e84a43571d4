/*
 * Serializable record of one part-time post, built by getParttimejobFromJson, which maps a JSON
 * array of objects to a list of these records.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A part-time post of a person: department, job title and company.
 */
public class ParttimeJob implements Serializable {

	private static final long serialVersionUID = 1L;

	public String orgId;
	public String department;
	public String jobTitle;
	public String companyName;
	public int orgUserType;

	public static List<ParttimeJob> getParttimejobFromJson(JSONArray array) {
		List<ParttimeJob> jobs = new ArrayList<ParttimeJob>();
		// A null array yields an empty, mutable list rather than null.
		if (array == null) {
			return jobs;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// Elements that are not objects are skipped, so the list can be shorter than the
			// array; missing keys give "" for the strings and 0 for orgUserType.
			if (o == null) {
				continue;
			}
			ParttimeJob j = new ParttimeJob();
			j.orgId = o.optString("orgId");
			j.department = o.optString("department");
			j.jobTitle = o.optString("jobTitle");
			j.companyName = o.optString("companyName");
			j.orgUserType = o.optInt("orgUserType");
			jobs.add(j);
		}
		return jobs;
	}
}

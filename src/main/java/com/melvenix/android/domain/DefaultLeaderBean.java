/*
 * Turns the defaultParentList JSON array into leader beans, each read through optString and
 * optInt. Missing strings become "" and a missing type becomes 0.
 */
package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A leader that the organisation gives a person (defaultParentList).
 */
public class DefaultLeaderBean {

	public String personId;
	public String personName;
	public String photoUrl;
	public int type;

	/**
	 * The object must not be null, since each field is read from it directly.
	 */
	public DefaultLeaderBean(JSONObject jsonObject) {
		personId = jsonObject.optString("personId");
		personName = jsonObject.optString("personName");
		photoUrl = jsonObject.optString("photoUrl");
		type = jsonObject.optInt("type");
	}

	/**
	 * Returns null for a null or empty array.
	 */
	public static List<DefaultLeaderBean> getDefaultLeaderList(JSONArray jsonArray) {
		// A non-empty array whose entries are all non-objects gives an empty list rather than
		// null, so callers must check for both.
		List<DefaultLeaderBean> list = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			list = new ArrayList<DefaultLeaderBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject gives null for entries that are not objects; those are skipped, so
				// the list can be shorter than the array.
				JSONObject o = jsonArray.optJSONObject(i);
				if (o != null) {
					list.add(new DefaultLeaderBean(o));
				}
			}
		}
		return list;
	}
}

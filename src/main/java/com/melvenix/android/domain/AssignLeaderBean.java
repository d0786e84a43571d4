/*
 * Holds a person's id, name and photo URL, parsed one at a time or from a JSON array into a list.
 */
package com.melvenix.android.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignLeaderBean {

	public String personId;
	public String personName;
	public String photoUrl;

	public AssignLeaderBean() {
	}

	public AssignLeaderBean(JSONObject jsonObject) {
		personId = jsonObject.optString("personId");
		personName = jsonObject.optString("personName");
		photoUrl = jsonObject.optString("photoUrl");
	}

	/**
	 * Returns null, not an empty list, when the array is null or has no elements; otherwise each
	 * element is parsed into a bean.
	 */
	public static List<AssignLeaderBean> getAssignLeaderList(JSONArray jsonArray) {
		List<AssignLeaderBean> assignLeaderBeanList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			assignLeaderBeanList = new ArrayList<AssignLeaderBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				AssignLeaderBean c = new AssignLeaderBean(jsonArray.optJSONObject(i));
				if (c != null) {
					assignLeaderBeanList.add(c);
				}
			}
		}

		return assignLeaderBeanList;
	}
}

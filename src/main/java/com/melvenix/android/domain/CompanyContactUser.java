/*
 * Holds one member of a company network parsed from server JSON, with getUsers turning an array
 * into a list of them; CompanyContact uses it for its managers and users lists.
 */
package com.melvenix.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyContactUser implements Serializable{
	
	private static final long serialVersionUID = -2318854295203330369L;
	public String name;
	public String photoUrl;
	public String userId;
	public String phone;
	public String unstatus;
	public int hitcount;
	public String rreason;
	public CompanyContactUser() {
	}
	
	public CompanyContactUser(JSONObject json) {
		if (json != null) {
			name = json.optString("name");
			photoUrl = json.optString("photourl");
			userId = json.optString("userid");
			phone = json.optString("phone");
			unstatus = json.optString("unstatus");
			hitcount = json.optInt("hitcount");
			rreason = json.optString("rreason");
		}
	}
	
	/**
	 * Returns null for a null or empty array. An element that is not an object gives a member with
	 * a null userId, which the check below drops.
	 */
	public static List<CompanyContactUser> getUsers(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			List<CompanyContactUser> list = new ArrayList<CompanyContactUser>();
			for (int i = 0; i < jsonArray.length(); i++) {
				CompanyContactUser contact = new CompanyContactUser(
						jsonArray.optJSONObject(i));
				if (contact != null && contact.userId != null) {
					list.add(contact);
				}
			}
			return list;
		} else {
			return null;
		}
	}

}

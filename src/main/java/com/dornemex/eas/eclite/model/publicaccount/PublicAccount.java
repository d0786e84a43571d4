/*
 * Serializable public account built by parse from JSON, exposing read-only getters and a
 * membership test against the user ids listed under "member".
 */
package com.dornemex.eas.eclite.model.publicaccount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A public (service) account; members are the users who manage it.
 */
public class PublicAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String publicId;
	private String name;
	private String photoUrl;
	private List<String> members = new ArrayList<String>();

	public static PublicAccount parse(JSONObject o) {
		PublicAccount p = new PublicAccount();
		// Prefers "publicId" and falls back to "id"; if both are missing the id is "".
		p.publicId = o.optString("publicId", o.optString("id"));
		p.name = o.optString("name");
		p.photoUrl = o.optString("photoUrl");
		JSONArray m = o.optJSONArray("member");
		if (m != null) {
			for (int i = 0; i < m.length(); i++) {
				// Ids are stored in array order, and duplicates are kept.
				p.members.add(m.optString(i));
			}
		}
		return p;
	}

	public String getPublicId() {
		return publicId;
	}

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public boolean isInMember(String userId) {
		// A null userId gives false; otherwise the test is exact, case-sensitive string equality
		// against the stored ids.
		return userId != null && members.contains(userId);
	}
}

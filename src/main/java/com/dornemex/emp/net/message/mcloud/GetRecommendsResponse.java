/*
 * Fills users from the body's "data" array through CompanyContactUser.getUsers. A null body leaves
 * users null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.CompanyContactUser;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecommendsResponse extends Response {

	public List<CompanyContactUser> users = null;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		if (bodyJSON == null) {
			return;
		}

		// optJSONArray yields null when "data" is missing or is not an array, and that null is
		// passed on to getUsers.
		JSONArray ary = bodyJSON.optJSONArray("data");
		users = CompanyContactUser.getUsers(ary);
	}
}

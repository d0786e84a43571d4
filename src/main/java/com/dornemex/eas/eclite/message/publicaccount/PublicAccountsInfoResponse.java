/*
 * Decodes the public-account lookup into persons, parsing each element of the "data" array with
 * PersonDetail.parse and keeping array order.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The accounts asked for: data[list of PersonDetail].
 */
public class PublicAccountsInfoResponse extends Response {

	public List<PersonDetail> persons = new ArrayList<PersonDetail>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONArray list = json.optJSONArray("data");
		// A missing "data" array leaves persons empty; an element that is not an object throws
		// from getJSONObject.
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				persons.add(PersonDetail.parse(list.getJSONObject(i)));
			}
		}
	}
}

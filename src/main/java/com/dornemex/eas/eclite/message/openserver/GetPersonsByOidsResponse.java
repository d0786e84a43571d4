/*
 * Decodes the lookup reply into at most one PersonDetail, read back through getPersonDetail,
 * accepting "data" as either an array or a single object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The person found: data[list of PersonDetail], the first is used.
 */
public class GetPersonsByOidsResponse extends Response {

	private PersonDetail personDetail;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONArray list = json.optJSONArray("data");
		// An empty array falls to the object branch, which then finds no object, so personDetail
		// stays null and callers must null-check the getter.
		if (list != null && list.length() > 0) {
			personDetail = PersonDetail.parse(list.getJSONObject(0));
		} else if (json.optJSONObject("data") != null) {
			personDetail = PersonDetail.parse(json.getJSONObject("data"));
		}
	}

	public PersonDetail getPersonDetail() {
		return personDetail;
	}
}

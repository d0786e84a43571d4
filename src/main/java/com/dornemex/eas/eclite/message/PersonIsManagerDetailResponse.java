/*
 * Parses the data object into one PersonDetail; PublicAccountRequest gets this response.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * One person or public account as data[PersonDetail].
 */
public class PersonIsManagerDetailResponse extends Response {

	private PersonDetail personDetail;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			// Without a data object, personDetail is not set.
			personDetail = PersonDetail.parse(data);
		}
	}

	/**
	 * Returns null when the reply had no data object.
	 */
	public PersonDetail getPersonDetail() {
		return personDetail;
	}
}

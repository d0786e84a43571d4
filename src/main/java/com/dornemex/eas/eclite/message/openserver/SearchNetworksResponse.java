/*
 * Turns the data array of the body into CompanyContact objects through
 * CompanyContact.getCompanyContacts.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class SearchNetworksResponse extends Response {
	public List<CompanyContact> companyContacts;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		if (bodyJSON != null) {
			// optJSONArray yields null when data is missing or is not an array, and that null is
			// passed on unchanged.
			companyContacts = CompanyContact.getCompanyContacts(bodyJSON.optJSONArray("data"));
		}
		
	}

}

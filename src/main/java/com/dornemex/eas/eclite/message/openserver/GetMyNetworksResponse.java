/*
 * Decodes the getmynetworks reply by handing its data array to CompanyContact.getCompanyContacts
 * and keeping the result in companyContacts.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GetMyNetworksResponse.java<br/>
 *
 */
public class GetMyNetworksResponse extends Response {
	public List<CompanyContact> companyContacts;

	@Override
	protected void decodeBody(JSONObject bodyJson) throws Exception {
		if (bodyJson != null) {
			// optJSONArray yields null when data is absent or not an array, and that null is
			// passed on unchanged.
			JSONArray jSonArray = bodyJson.optJSONArray("data");
			companyContacts = CompanyContact.getCompanyContacts(jSonArray);
		}
	}
}

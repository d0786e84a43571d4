/*
 * Turns the reply's data array into CompanyContact entries.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class QueryMyJoinCompanyApplyResponse extends Response{

	public List<CompanyContact> companyContacts;
	
	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		if (body != null) {
			// data is read as an array here rather than as an object; companyContacts stays null
			// when body is null.
			companyContacts =CompanyContact.getCompanyContacts(body.optJSONArray("data"));
		}
	}
}

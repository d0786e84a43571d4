/*
 * Response whose decodeBody reads nothing, so decoding never fills companyContacts and it remains
 * null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class SaveMyGenderResponse extends Response {
	public List<CompanyContact> companyContacts;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}

}

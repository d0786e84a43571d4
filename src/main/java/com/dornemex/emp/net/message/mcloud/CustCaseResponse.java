/*
 * Replaces appCases with whatever AppCase.getAppCases builds from the body's "data" array. When
 * "data" is absent or is not an array, the initial empty list stays.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.AppCase;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustCaseResponse extends Response {

	public List<AppCase> appCases = new ArrayList<AppCase>();

	@Override
	protected void decodeBody(JSONObject o) throws Exception {
		JSONArray casesArray = o.optJSONArray("data");
		if (casesArray == null) {
			return;
		}
		appCases = AppCase.getAppCases(casesArray);
	}
}

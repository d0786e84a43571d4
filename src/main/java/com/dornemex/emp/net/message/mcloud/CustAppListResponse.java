/*
 * Turns the response body's "data" array into PortalModel entries and appends each one that parses
 * to custAppList. A missing array leaves the list empty.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustAppListResponse extends Response {
	public List<PortalModel> custAppList;

	public CustAppListResponse() {
	    custAppList = new ArrayList<PortalModel>();
	}

	@Override
	protected void decodeBody(JSONObject o) throws Exception {
	    JSONArray array = o.optJSONArray("data");
	    if (array != null) {
	        for (int i = 0; i < array.length(); i++) {
	            JSONObject jso = array.optJSONObject(i);
	            PortalModel model = PortalModel.parse(jso);
	            // Entries that PortalModel.parse rejects with null are skipped, so the list may be
	            // shorter than the array.
	            if (model != null) {
	                custAppList.add(model);
	            }
	        }
	    }
	}
}

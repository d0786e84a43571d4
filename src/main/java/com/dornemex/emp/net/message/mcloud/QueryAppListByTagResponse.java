/*
 * Decodes an app list from body.data into PortalModel entries, together with the total and
 * developers fields.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryAppListByTagResponse extends Response {
	/**
	 * Starts as an empty list, so callers get an empty list rather than null when data or list is
	 * missing.
	 */
	public List<PortalModel> portalModels = new ArrayList<PortalModel>();
	public int total;

	public String developers;
	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		JSONObject subJo = body.optJSONObject("data");
		if (null != subJo) {
			total=subJo.optInt("total");
			developers = subJo.optString("developers");

			PortalModel portalModel;
			JSONArray arrs = subJo.optJSONArray("list");
			for (int i = 0; arrs != null && i < arrs.length(); i++) {
				portalModel = PortalModel.parse(arrs.optJSONObject(i));
				// Entries for which PortalModel.parse returns null are dropped, so the list can be
				// shorter than the array.
				if (portalModel != null) {
					portalModels.add(portalModel);
				}
			}
		}
	}

}

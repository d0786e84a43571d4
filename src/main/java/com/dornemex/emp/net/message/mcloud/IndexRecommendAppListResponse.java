/*
 * Parses the "data" array into PortalModel entries and keeps each one that parses, except those
 * whose app type is 6.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexRecommendAppListResponse extends Response {
	public List<PortalModel> recommendAllAppList;

	public IndexRecommendAppListResponse() {
		recommendAllAppList = new ArrayList<PortalModel>();
	}

	@Override
	protected void decodeBody(JSONObject o) throws Exception {
		JSONArray array = o.optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jso = array.optJSONObject(i);
				PortalModel model = PortalModel.parse(jso);
				// Null parses are skipped as well, so the list may be shorter than the array. It
				// stays empty when "data" is missing.
				if (model != null && model.getAppType() != 6) {
					recommendAllAppList.add(model);
				}
			}
		}
	}
}

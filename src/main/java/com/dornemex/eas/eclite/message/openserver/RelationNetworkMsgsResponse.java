/*
 * Decodes data.networks into RelationCompanyInfo objects with Gson and replaces the initial empty
 * list.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.RelationCompanyInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelationNetworkMsgsResponse extends Response {
	public List<RelationCompanyInfo> relationCompanyInfos = new ArrayList<RelationCompanyInfo>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// getJSONObject and getJSONArray throw JSONException when data or networks is missing, so
		// a body without either one fails decoding.
		JSONObject dataJson = bodyJSON.getJSONObject("data");
		if(dataJson != null){
			JSONArray networks = dataJson.getJSONArray("networks");
			Gson gson = new Gson();
			relationCompanyInfos = gson.fromJson(networks.toString(), new TypeToken<List<RelationCompanyInfo>>() {
			}.getType());
		}
	}

}

/*
 * Decodes data.groups into RelationGroupMsg objects with Gson and replaces the initial empty list.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.RelationGroupMsg;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelationGroupMsgsResponse extends Response {
	public List<RelationGroupMsg> relationGroupMsgs = new ArrayList<RelationGroupMsg>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// Both data and its groups array are required, because getJSONObject and getJSONArray
		// throw JSONException when either one is missing.
		JSONObject dataJson = bodyJSON.getJSONObject("data");
		if(dataJson !=null){
			JSONArray groups = dataJson.getJSONArray("groups");
			Gson gson = new Gson();
			relationGroupMsgs = gson.fromJson(groups.toString(), new TypeToken<List<RelationGroupMsg>>() {
			}.getType());
		}
		
	}

}

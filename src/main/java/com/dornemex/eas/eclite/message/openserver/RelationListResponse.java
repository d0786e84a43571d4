/*
 * Decodes the data array of relation ids into a list of strings with Gson.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelationListResponse extends Response {
	public List<String> relationIds = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// Decoding is skipped when data is missing, JSON null or an empty string, which leaves
		// relationIds as the empty list. Any other value that is not an array makes getJSONArray
		// throw.
		if (!bodyJSON.isNull("data") && bodyJSON.optString("data").length() != 0) {
			JSONArray dataJson = bodyJSON.getJSONArray("data");
			Gson gson = new Gson();
			relationIds = gson.fromJson(dataJson.toString(),
					new TypeToken<List<String>>() {
					}.getType());
		}
	}

}

package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suggested job titles: data[list of text].
 */
public class GetJobTitleResponse extends Response {

	private List<String> titleList = new ArrayList<String>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONArray list = json.optJSONArray("data");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				titleList.add(list.optString(i));
			}
		}
	}

	public List<String> getTitleList() {
		return titleList;
	}
}

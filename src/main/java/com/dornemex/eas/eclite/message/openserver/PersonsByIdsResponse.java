/*
 * Decodes people into personInfos, one PersonInfo per element, from either a bare "data" array or
 * a "data" object wrapping a "list" array.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * People asked for by id: data[list of person JSON].
 */
public class PersonsByIdsResponse extends Response {

	public List<PersonInfo> personInfos = new ArrayList<PersonInfo>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONArray list = json.optJSONArray("data");
		// Fallback for the wrapped shape data {list: [...]}; if neither shape matches, personInfos
		// stays empty.
		if (list == null && json.optJSONObject("data") != null) {
			list = json.getJSONObject("data").optJSONArray("list");
		}
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				personInfos.add(new PersonInfo(list.getJSONObject(i)));
			}
		}
	}
}

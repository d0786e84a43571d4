/*
 * Decodes the mark-check reply: each key of the "data" object becomes a source id in mapSign,
 * mapped to its Boolean value.
 */
package com.galvonex.ui.todonotice.request;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoNoticeQuerySignResponse extends Response {
	public Map<String,Boolean> mapSign =null;

	@Override
	protected void decodeBody(JSONObject jsonObject) throws Exception {

		if (null != jsonObject) {
			JSONObject data = jsonObject.optJSONObject("data");
			if(null!=data) {
				mapSign = getTodoNotices(data);
			}
		}
	}

	private Map<String, Boolean> getTodoNotices(JSONObject todoneotics) {
		Map<String, Boolean > todoNotices = null;

		// A missing or empty data object yields null rather than an empty map, so callers must
		// check mapSign for null.
		if ((todoneotics != null) && (todoneotics.length() > 0)) {
			todoNotices = new HashMap<String, Boolean>();
			Iterator<String> i = todoneotics.keys();
			while (i.hasNext()) {
				String key = "" + i.next();
				try {
					todoNotices.put(key,(Boolean) todoneotics.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return todoNotices;
	}
}

/*
 * Decodes the per-person-id answer into a map of UnCount entries, each holding the new-message
 * flag and the address book update time. Callers read the map through getUnCounts after decoding.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per person id: flag (new messages) and addressBookLastUpdateTime: data{list[{userId,flag,addressBookLastUpdateTime}]}.
 */
public class EnterpriseUnCountResponse extends Response {

	/**
	 * Keyed by the userId of each list entry.
	 */
	private Map<String, UnCount> unCounts = new HashMap<String, UnCount>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		// Accepts both shapes: a data object holding list, or data itself as the array.
		JSONArray list = data != null ? data.optJSONArray("list") : json.optJSONArray("data");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				UnCount c = new UnCount();
				// optBoolean gives false when flag is absent.
				c.flag = o.optBoolean("flag");
				c.addressBookLastUpdateTime = getString(o, "addressBookLastUpdateTime");
				// A userId that repeats replaces the earlier entry, so the last one in the list
				// wins.
				unCounts.put(o.optString("userId"), c);
			}
		}
	}

	public Map<String, UnCount> getUnCounts() {
		return unCounts;
	}

	public static class UnCount {
		public boolean flag;
		public String addressBookLastUpdateTime;
	}
}

/*
 * Turns the messages of a merged record into ChatRecord objects, in list order.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.ChatRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The messages of a merged chat record: data{list[ChatRecord]}.
 */
public class MergeMsgGetResponse extends Response {

	public List<ChatRecord> mMarkInfoList = new ArrayList<ChatRecord>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		// Reads data.list when data is an object, and data itself when it is an array.
		JSONArray list = data != null ? data.optJSONArray("list") : json.optJSONArray("data");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				// optJSONObject yields null for a non-object element, and that null is passed to
				// ChatRecord unchanged.
				mMarkInfoList.add(new ChatRecord(list.optJSONObject(i)));
			}
		}
	}
}

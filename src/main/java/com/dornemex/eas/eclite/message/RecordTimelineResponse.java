/*
 * Decodes the messages of one group from the data object. It keeps the group id, update time,
 * count and more flag, and parses each list entry into a RecMessageItem.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Messages of one group: data{groupId,updateTime,count,more,list[Msg]}.
 */
public class RecordTimelineResponse extends Response {

	private String groupId;
	private String updateTime;
	private int count;
	private boolean hasMore;
	private List<RecMessageItem> messageList = new ArrayList<RecMessageItem>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		// Without data, every field keeps its default: null strings, count 0, hasMore false and an
		// empty list.
		if (data == null) {
			return;
		}
		groupId = getString(data, "groupId");
		updateTime = getString(data, "updateTime");
		// optInt and optBoolean give 0 and false when the key is absent.
		count = data.optInt("count");
		hasMore = data.optBoolean("more");
		JSONArray list = data.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				RecMessageItem item = RecMessageItem.parse(list.getJSONObject(i));
				// Each parsed item gets the reply's groupId, which overwrites any value parse set.
				item.groupId = groupId;
				messageList.add(item);
			}
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getCount() {
		return count;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public List<RecMessageItem> getMessageList() {
		// Returns the live list, so changes made by callers show up in this response.
		return messageList;
	}
}

package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.TodoStatus;

import org.json.JSONObject;

/**
 * The todo states: data as read by TodoStatus.getTodoStatusList.
 */
public class TodoStatusListResponse extends Response {

	public TodoStatus statuses;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		statuses = TodoStatus.getTodoStatusList(json.optJSONObject("data"));
	}
}

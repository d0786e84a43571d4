package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.TodoNoticeFilter;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class TodoNoticeFilterListResponse extends Response {

	/**
	 * decodeBody never sets more, so it stays false.
	 */
	public boolean more = false;
	public List<TodoNoticeFilter> todoNoticeFilterList;
	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		if(body!=null) {
			// Unlike the list responses, "data" is read directly as an array.
			todoNoticeFilterList = TodoNoticeFilter.getTodoNoticeFilters(body.optJSONArray("data"));
		}
	}
}

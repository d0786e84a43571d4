package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.TodoNotice;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class TodoNoticeListResponse extends Response {

	public boolean more = false;
	public List<TodoNotice> todoNoticeList;
	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		if(body!=null) {
			JSONObject data = body.optJSONObject("data");
			if(data!=null) {
				// Only more == 1 means another page; a missing value reads as 0, giving false.
				more = data.optInt("more") == 1;
				todoNoticeList = TodoNotice.getTodoNotices(data.optJSONArray("list"));
			}
		}
	}
}

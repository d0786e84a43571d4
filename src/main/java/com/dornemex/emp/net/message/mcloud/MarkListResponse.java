/*
 * Reads one page of marks from body.data into the more flag and tagList.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class MarkListResponse extends Response {

	public boolean more = false;
	public List<MarkInfo> tagList;
	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		if(body!=null) {
			JSONObject data = body.optJSONObject("data");
			if(data!=null) {
				// optInt gives 0 when more is missing, so only an explicit 1 sets more; tagList
				// stays null if body or data is absent.
				more = data.optInt("more") == 1;
				tagList = MarkInfo.getTagList(data.optJSONArray("list"));
			}
		}
	}
}

/*
 * Reads data.list into ExtFreindInviteResult entries. getJSONObject throws JSONException if data
 * is absent, while a missing list passes null on to getExtFriendInviteResults.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.ExtFreindInviteResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendInviteResponse extends OpenResponse {
	public List<ExtFreindInviteResult> resultList;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject datas = bodyJSON.getJSONObject("data");
		if(datas != null){
			JSONArray listArray = datas.optJSONArray("list");
			resultList = ExtFreindInviteResult
					.getExtFriendInviteResults(listArray);
		}
	}

}

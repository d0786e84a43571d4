/*
 * Decodes the invited external people from body.data.list into ExtPersonInfo objects and counts
 * them.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.ExtPersonInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryExtInvitedListResponse extends Response{

	public int count = 0;
	public List<ExtPersonInfo> persons;

	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		JSONObject data = body.optJSONObject("data");
		if(data != null) {
			JSONArray arrs = data.optJSONArray("list");
			if(arrs != null && arrs.length() > 0) {
				// count and persons are set only for a non-empty list; otherwise count stays 0 and
				// persons stays null. count is the array length, so three entries give count 3.
				count = arrs.length();
				persons = new ArrayList<ExtPersonInfo>(count);
				for(int i = 0; i < count; i++) {
					if(arrs.getJSONObject(i) != null){
						ExtPersonInfo p = ExtPersonInfo.parseFromJson(arrs.getJSONObject(i));
						persons.add(p);
					}
				}
			}
		}
	}
}

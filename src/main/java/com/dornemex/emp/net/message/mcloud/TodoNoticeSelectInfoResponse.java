package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.TodoNotice;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class TodoNoticeSelectInfoResponse extends Response {

	public TodoNotice todoNoticeParent=null;
	
	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		if(body!=null) {
			JSONObject data = body.optJSONObject("data");
			if(data!=null){
				if(!data.isNull("title")){
					TeamPrefs.setTodoNoticeInfo(data.toString());
				
					todoNoticeParent=new TodoNotice(data);
				}
				
			}
		}
	}
}

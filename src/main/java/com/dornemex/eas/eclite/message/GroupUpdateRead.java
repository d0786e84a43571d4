/*
 * Builds the request that marks a group's messages as read. The body is a JSON object holding only
 * groupId, sent in pure-JSON mode to the updateState action on the common EMP server type.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 
 * 消息已读 Request 请求消息类
 *
 */

public class GroupUpdateRead extends Request {
	private String groupId;
	
	public GroupUpdateRead(){
		
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	public void setGroupId(String groupId){
		this.groupId=groupId;
	}
	
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject rtn = new JSONObject();
		rtn.put("groupId", groupId);
		return rtn;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/updateState.action");
	}

}

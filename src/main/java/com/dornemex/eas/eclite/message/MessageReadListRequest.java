/*
 * Requests message read lists updated since lastUpdateTime. The action is the external one when
 * ifExt is true and the normal one otherwise.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MessageReadListRequest extends Request {
	private String lastUpdateTime;
	// 是否拉取外部群
	private boolean ifExt = false;

	public MessageReadListRequest() {
	}

	/**
	 * This constructor calls genMetaData itself, so the action follows the ifExt value just set.
	 */
	public MessageReadListRequest(boolean ifExt) {
		this.ifExt = ifExt;
		genMetaData();
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("lastUpdateTime", lastUpdateTime);
		// useMS is always sent as true alongside the timestamp.
		jsonObject.put("useMS", true);

		return jsonObject;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);

		if (ifExt) {
			setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/extMessageReadList.action");
		} else {
			setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/messageReadList.action");
		}
	}

}

/*
 * Sends {"id": tagId} as pure JSON to the msgassist mark/delete action. putOpt skips a null tagId,
 * which leaves the body empty.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 删除消息Mark
 */
public class MarkDeleteRequest extends Request {

	/**
	 * Sent in the body under the key "id", not "tagId".
	 */
	public String tagId;

	@Override
    public Pair[] getParams() {
		return null;
	}

	@Override
    public void genMetaData() {
		setMode(MODE_PURE_JSON);
		this.setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/msgassist/message/mark/delete.json");

	}

	@Override
    public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.putOpt("id", tagId);
		return json;
	}


}

/*
 * Requests a person id for a group from the open server, sending groupId and the user's enterprise
 * id as JSON with appkey and signature headers.
 */
package com.dornemex.eas.eclite.message.openserver.agvoice;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 获取单个人personId
 *
 */
public class GetPersonidByUidRequest extends Request {
	/**
	 * Set through setGroupId before sending. If it is left null, org.json's put drops the key from
	 * the body.
	 */
	private String groupId;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/getPersonidByUid");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("groupId", groupId);
		// Read from Me at the moment the body is built, not when the request is created.
		jo.put("eid", Me.get().open_eid);
		return jo;
	}

	@Override
	public Pair[] getHeaderParams() {

		return Pair.p("appkey", "YOUR_APP_KEY")
				.p("signature", EnvConfig.headerSignature())
				.get();
	}

	@Override
	public Pair[] getParams() {
		// No form pairs, because the body comes only from getPureJSON.
		return null;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}

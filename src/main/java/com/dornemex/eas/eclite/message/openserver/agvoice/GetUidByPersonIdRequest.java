/*
 * Requests the uids for a group's person ids, sending groupId, the user's enterprise id and the
 * shared open token as a JSON body with appkey and signature headers.
 */
package com.dornemex.eas.eclite.message.openserver.agvoice;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 根据personId获取uid请求
 *
 */
public class GetUidByPersonIdRequest extends Request {
	/**
	 * Needs setGroupId before sending, or the groupId key is left out of the body.
	 */
	private String groupId;
	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/getUidByPersonId");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("groupId", groupId);
		jo.put("eid", Me.get().open_eid);
		// The static token is read at build time, so a token changed later does not affect a body
		// already built.
		jo.put("token", HttpRemoter.openToken);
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
		// Returns null because the request carries only the JSON body.
		return null;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}

/*
 * Joins the current user to a group session. The body names the group, the enterprise, the person
 * and the open token, and is sent as pure JSON with the shared headers.
 */
package com.dornemex.eas.eclite.message.openserver.agvoice;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 加入会话
 *
 */
public class JoinSessionRequest extends Request {
	/**
	 * Must be set through setGroupId before sending, or the key is omitted.
	 */
	private String groupId;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/joinSession");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("groupId", groupId);
		// The enterprise id and person id both come from Me when the body is built.
		jo.put("eid", Me.get().open_eid);
		jo.put("personId", Me.get().id);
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
		// Form pairs are unused, so null is returned.
		return null;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}

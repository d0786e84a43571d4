package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Pins a group to the top of the list (status 1) or unpins it (0).
 */
public class ToggleGroupTopRequest extends Request {

	public String groupId;
	public int status;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/toggleGroupTop.action");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("status", status).get();
	}
}

/*
 * Builds a form request that marks a group as a favourite or removes the mark.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Marks a group as favourite (status 1) or not (0).
 */
public class ToggleCollectRequest extends Request {

	public String groupId;
	/**
	 * Sent as is; 1 marks the group and 0 clears the mark.
	 */
	public int status;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/toggleCollect.action");
	}

	@Override
	public Pair[] getParams() {
		// Both values are sent as form pairs; status is 0 if setStatus is never called.
		return Pair.p("groupId", groupId).p("status", status).get();
	}
}

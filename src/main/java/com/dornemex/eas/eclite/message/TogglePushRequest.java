/*
 * Builds a form request that turns a group's notifications on or off.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Turns notifications of a group on (status 1) or off (0).
 */
public class TogglePushRequest extends Request {

	public String groupId;
	/**
	 * Sent as is; 1 turns notifications on and 0 turns them off.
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
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/togglePush.action");
	}

	@Override
	public Pair[] getParams() {
		// Both values are sent as form pairs; status is 0 if setStatus is never called.
		return Pair.p("groupId", groupId).p("status", status).get();
	}
}

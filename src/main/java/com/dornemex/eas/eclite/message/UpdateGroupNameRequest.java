/*
 * Builds a form request that renames one group chat on the common employee server.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Renames a group chat.
 */
public class UpdateGroupNameRequest extends Request {

	public String groupId;
	public String groupName;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/updateGroupName.action");
	}

	@Override
	public Pair[] getParams() {
		// Both groupId and the new name should be set before sending; they are sent as form pairs.
		return Pair.p("groupId", groupId).p("groupName", groupName).get();
	}
}

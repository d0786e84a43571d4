/*
 * Builds the request that clears my message history of one group, sent as a form parameter to the
 * common employee server.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Clears my message history of a group.
 */
public class DelGroupRecordRequest extends Request {

	public String groupId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/delGroupRecord.action");
	}

	@Override
	public Pair[] getParams() {
		// groupId must be set before sending; the result holds that single pair.
		return Pair.p("groupId", groupId).get();
	}
}

/*
 * Builds a form request for the read and unread users of one message in a group.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks who has and has not read a message.
 */
public class MessageReadDetailRequest extends Request {

	public String groupId;
	public String msgId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/messageReadDetail.action");
	}

	@Override
	public Pair[] getParams() {
		// Both ids should be set before sending; they are sent as form pairs.
		return Pair.p("groupId", groupId).p("msgId", msgId).get();
	}
}

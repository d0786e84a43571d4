/*
 * Builds a form request for one page of a group's history around msgId. mType selects older or
 * newer messages, and count sets the page size.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches a page of a group's history: count messages before (mType "old") or after (mType "new") msgId.
 */
public class MessageListRequest extends Request {

	public String groupId;
	public String userId;
	/**
	 * Stays 0 if setCount is never called, and 0 is then sent as is.
	 */
	public int count;
	/**
	 * Set through setmType.
	 */
	public String mType;
	public String msgId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/messageList.action");
	}

	@Override
	public Pair[] getParams() {
		// useMS is always sent as true; the other values are sent as currently set.
		return Pair.p("groupId", groupId).p("userId", userId).p("count", count).p("type", mType).p("msgId", msgId).p("useMS", true).get();
	}

	public void setmType(String mType) {
		this.mType = mType;
	}
}

/*
 * Builds a paging request for the messages of one public-account conversation; callers set the
 * ids, count, mType and msgId, and getParams sends all six as pairs, with mType going out under
 * the key "type".
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches a page of a public-account conversation; answered by MessageListResponse.
 */
public class PublicMessageListRequest extends Request {

	public String publicId;
	public String groupId;
	public String userId;
	/**
	 * Page size; it stays 0 when setCount is never called.
	 */
	public int count;
	public String mType;
	public String msgId;

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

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
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/public/messageList.action");
	}

	@Override
	public Pair[] getParams() {
		// Every field is read when getParams runs, so all setters must be called before the
		// request builds its parameters.
		return Pair.p("publicId", publicId).p("groupId", groupId).p("userId", userId).p("count", count).p("type", mType).p("msgId", msgId).get();
	}

	/**
	 * This setter and the public field are the only ways to set the value sent as "type".
	 */
	public void setmType(String mType) {
		this.mType = mType;
	}
}

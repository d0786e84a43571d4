package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * {"success":true,"errorCode":null,"error":null,"data":{"groupId":"a0c815db-bef0-4c76-9b23-14cd6953f02f","msgId": "%msgId%",  //服务器端生成的唯一id "sendTime": "%sendTime%",  //服务器端生成的发送时间 // 根据group + msg  纬度统计消息的未读人数。"unreadUserCount":显示小数点，红点包含该数字}}
 * 
 */
public class SendResponse extends Response {

	/**
	 * Server result for a sent message: the server-assigned msgId and sendTime, plus the echoed
	 * clientMsgId.
	 */
	private String groupId;
	private String msgId;
	private String sendTime;
	private String clientMsgId;
	/**
	 * Never set by decodeBody; filled only through setSourceMsg.
	 */
	private SendMessageItem sourceMsg;
	private int unreadUserCount;

	@Override
	protected void decodeBody(final JSONObject bodyJSON) throws Exception {
		// data must be present: getJSONObject throws when it is missing or not an object.
		final JSONObject data = bodyJSON.getJSONObject("data");

		this.groupId = getString(data, "groupId");
		this.msgId = getString(data, "msgId");
		this.sendTime = getString(data, "sendTime");
		this.clientMsgId = getString(data, "clientMsgId");
		this.unreadUserCount = getInt(data, "unreadUserCount");

		// Only positive unread counts are cached, keyed by groupId and msgId. Zero leaves the
		// cache untouched.
		if (unreadUserCount > 0) {
			MsgUnreadCacheItem.insertOrUpdate(groupId, msgId, unreadUserCount);
		}
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the msgId
	 */
	public String getMsgId() {
		return msgId;
	}

	/**
	 * @param msgId the msgId to set
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * @return the sendTime
	 */
	public String getSendTime() {
		return sendTime;
	}

	/**
	 * @param sendTime
	 *            the sendTime to set
	 */
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * @return the sourceMsg
	 */
	public SendMessageItem getSourceMsg() {
		return sourceMsg;
	}

	/**
	 * @param sourceMsg
	 *            the sourceMsg to set
	 */
	public void setSourceMsg(SendMessageItem sourceMsg) {
		this.sourceMsg = sourceMsg;
	}

	public int getUnreadUserCount() {
		return unreadUserCount;
	}

	public void setUnreadUserCount(int unreadUserCount) {
		this.unreadUserCount = unreadUserCount;
	}

	public String getClientMsgId() {
		return clientMsgId;
	}

	public void setClientMsgId(String clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

}

/*
 * Plain holder for a group's last-message summary, unread count and group type code, with no
 * behaviour.
 */
package com.melvenix.android.domain;

public class RelationGroupMsg {
	public String groupId;
	public String groupName;
	public String headerUrl;
	public String lastMsgSendTime;
	public String msgContent;
	public String lastMsgId;
	public int unreadCount;//消息未读数，角标显示
	//组类型（0表示普通群分组，1表示多人通话群分组,2 机器人）
	public int groupType;
}

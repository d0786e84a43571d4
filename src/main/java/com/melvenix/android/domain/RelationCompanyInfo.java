/*
 * Plain holder for a related company's id, name, photo, last send time and unread count.
 */
package com.melvenix.android.domain;

public class RelationCompanyInfo {
	public String networkId;
	public String networkName;
	public String networkphotourl;
	public String msgSendTime;
	public int unreadCount;  //消息未读数，角标显示
}

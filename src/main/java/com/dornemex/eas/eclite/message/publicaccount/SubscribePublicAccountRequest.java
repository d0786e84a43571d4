/*
 * Builds a follow or unfollow request; callers set id and the int flag, and getParams sends them
 * as "publicId" and "subscribe".
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Follows (data 1) or unfollows (data 0) a public account.
 */
public class SubscribePublicAccountRequest extends Request {

	public String id;
	/**
	 * Defaults to 0, so a request built without setData asks to unfollow.
	 */
	public int data;

	public void setId(String id) {
		this.id = id;
	}

	public void setData(int data) {
		this.data = data;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/public/subscribe.action");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("publicId", id).p("subscribe", data).get();
	}
}

/*
 * Carries one reply string, set in the constructor and exposed as a public field.
 */
package com.melvenix.android.domain;

public class ReplyRewardRedPacketEvent {

	public String mReply;
	
	public ReplyRewardRedPacketEvent(String str){
		mReply = str;
	}
}

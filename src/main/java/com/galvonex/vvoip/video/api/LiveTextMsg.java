/*
 * Chat message for a live room, tagged with one of four type codes, that serialises itself to JSON
 * through toJson. The type codes are static constants, so they are not written into the JSON.
 */
package com.galvonex.vvoip.video.api;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

public class LiveTextMsg implements IProguardKeeper{
	
	/**
	 * These values go in mType, and so into the "type" key: 0 for user text, 1 for a user tip, 2
	 * for a system tip, 3 for a like tip.
	 */
	public static final int TEXT_MSG_TYPE = 0x00;
	public static final int USR_TIP_MSG_TYPE = 0x01;
	public static final int SYS_TIP_MSG_TYPE = 0x02;
	public static final int ZAN_TIP_MSG_TYPE = 0x03;
	
	@Expose
	@SerializedName("type")
	private int mType;
	@Expose
	@SerializedName("sendAccount")
	private String mSendAccount;
	@Expose
	@SerializedName("sendName")
	private String mSendName;
	@Expose
	@SerializedName("msg")
	private String mMsg;
	
	public LiveTextMsg(int type, String sendAccount, String sendName, String msg){
		this.mType = type;
		this.mSendAccount = sendAccount;
		this.mSendName = sendName;
		this.mMsg = msg;
	}
	
	public int getType() {
		return mType;
	}
	
	public String getSendAccount() {
		return mSendAccount;
	}
	
	public String getSendName() {
		return mSendName;
	}
	
	public String getMsg() {
		return mMsg;
	}
	
	public String toJson(){
		return new Gson().toJson(this);
	}
	
}

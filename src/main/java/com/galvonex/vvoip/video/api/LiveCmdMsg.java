/*
 * Data holder for a live-room command: a numeric command code plus sender and target accounts.
 * Gson maps these three fields to the JSON keys cmd, sendAccount and toAccount. The person is
 * attached afterwards through setPerson rather than passed to the constructor.
 */
package com.galvonex.vvoip.video.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.vvoip.audio.bean.VvoipPerson;

public class LiveCmdMsg implements IProguardKeeper{
	
	@Expose
	@SerializedName("cmd")
	private int mCmd;
	@Expose
	@SerializedName("sendAccount")
	private String mSendAccount;
	@Expose
	@SerializedName("toAccount")
	private String mToAccount;
	
	private VvoipPerson mPerson;
	
	public LiveCmdMsg(int cmd, String sendAccount, String toAccount){
		this.mCmd = cmd;
		this.mSendAccount = sendAccount;
		this.mToAccount = toAccount;
	}
	
	public int getCmd() {
		return mCmd;
	}
	
	public String getSendAccount() {
		return mSendAccount;
	}
	
	public String getToAccount() {
		return mToAccount;
	}
	
	public VvoipPerson getPerson() {
		return mPerson;
	}
	
	public void setPerson(VvoipPerson person) {
		this.mPerson = person;
	}
	
}

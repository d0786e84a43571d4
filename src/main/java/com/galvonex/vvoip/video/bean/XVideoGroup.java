/*
 * Describes a video room as Gson reads it from JSON. Several fields use different JSON keys:
 * status, providerType, inviteePids, providerUsrId, providerUsrToken and providerRoomId. The class
 * is Serializable, so it can travel through Java serialization.
 */
package com.galvonex.vvoip.video.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

public class XVideoGroup implements Serializable, IProguardKeeper{

	@SerializedName("creatorUid")
	public String creatorUid;
	@SerializedName("privacy")
	public int privacy;
	@SerializedName("title")
	public String title;
	/**
	 * Zero when the key is absent and the no-arg constructor runs. heartBeat treats 0 as a deleted
	 * room.
	 */
	@SerializedName("status")
	public int videoStatus = 0;
	@SerializedName("providerType")
	public int videoType = 0;
	@SerializedName("inviteePids")
	public ArrayList<String> participantIds;
	@SerializedName("providerUsrId")
	public String usrId;
	@SerializedName("providerUsrToken")
	public String usrSig;
	/**
	 * Held as a string, but TecentHubManager parses it with Integer.valueOf, so it must be decimal
	 * digits.
	 */
	@SerializedName("providerRoomId")
	public String TCRoomId;
	@SerializedName("createTime")
	public long videoStartTime;
	@SerializedName("yzjRoomId")
	public String yzjRoomId;
	
}

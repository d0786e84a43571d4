/*
 * Copies an outside contact's invite id, name, phone, photo and processing status from JSON. obj
 * must not be null, and missing keys give empty strings.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 外部联系人的组织信息 对于组织内成员处理流程状态  
 *
 */
public class ExtPersonInfo implements Serializable  {

	public String name;
	public String phone;
	public String invited; //邀请ID
    public String photoUrl; //头像地址
    public String processStatus;//处理状态
	public static ExtPersonInfo parseFromJson(JSONObject obj) {
		ExtPersonInfo info = new ExtPersonInfo();
		{
		    // The JSON key is "inviteId", but its value goes into the invited field.
		    info.invited = obj.optString("inviteId");
			info.name = obj.optString("name");
			info.photoUrl = obj.optString("photoUrl");
			info.processStatus = obj.optString("processStatus");
			info.phone = obj.optString("phone");
		}
		return info;
	}
}

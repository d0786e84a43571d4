/*
 * Parses a push payload string that comes in one of three shapes. A flat object has "content"; an
 * APNs-style object has "aps" and "userinfo"; any other valid JSON has its whole text taken as the
 * content. mode, groupId, publicId and groupName are then read from the top level for all three
 * shapes. isXTMessage is true when type is "-1".
 */
package com.melvenix.android.domain;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Serializable {

	private static final long serialVersionUID = -1910538696085376894L;

	public String id;
	public String content;
	public String date;
	public String type;
	public String bizId;
	public String networkId;
	public String eid;
	public int unread;

	public String t;//消息来源 -1 小团队（或者trp）;
	/*****
	 * 标识私聊 多端基础设施 系统消息增加mode字段 1:表示点对点, 2:表示群聊, 3:表示多端交互，不展示消息
	 */
	public static final int MULTITALKMODE=3;
	public int mode;
	public String groupId; //云之家群id
	public String publicId; // 公共号id
	public String groupName; // shown above the message in the push dialog

	public static PushMessage parseMessage(String message) throws JSONException {

		PushMessage pm = new PushMessage();
		PushMessage.parseMessage(pm, message);
		return pm;

	}

	/**
	 * Text that is not JSON throws JSONException from the constructor, so the last branch covers
	 * only valid JSON with neither key.
	 */
	protected static void parseMessage(@NonNull PushMessage pm, String message) throws JSONException {

		JSONObject json = new JSONObject(message);
		if (json.has("content")) {
			pm.content = json.getString("content");

			// An empty or missing "t", or "0", becomes type "-1", and other values pass through,
			// e.g. "5" gives type "5"; the field t keeps the raw value.
			String s = TextUtils.isEmpty(json.optString("t"))?"-1":json.optString("t");
			pm.type = s.equalsIgnoreCase("0")?"-1":s;
			pm.bizId = json.optString("msgId");
			pm.t = json.optString("t");
		} else if (json.has("aps")) {
			// getJSONObject and getString throw when any of these keys is missing, which aborts
			// the whole parse.
			pm.content = json.getJSONObject("aps").getString("alert");
			JSONObject userinfo = json.getJSONObject("userinfo");
			pm.type = userinfo.getString("t");
			pm.bizId = userinfo.getString("i");
			pm.networkId = userinfo.getString("n");
		}else{
			pm.content = message;
		}
		// optInt gives 0 when absent, which differs from MULTITALKMODE, so such a message is not
		// treated as multi-talk.
		pm.mode=json.optInt("mode");
		pm.groupId=json.optString("groupId");
		pm.publicId = json.optString("publicId");
		pm.groupName = json.optString("groupName");
	}

	public boolean isMultiTalkMode() {
		return mode==MULTITALKMODE;
	}

	public boolean isXTMessage() {
		return "-1".equals(type);
	}

}

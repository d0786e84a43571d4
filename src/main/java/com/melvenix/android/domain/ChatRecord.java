/*
 * Holds an annotated chat record parsed from JSON, including its media and timestamps, and passes
 * it through Bundles under BUNDLE_KEY_MARKINFO as a Serializable. The static checkJumpUri routes a
 * link either to a web view or to the scheme dispatcher, adding a send time to scheme links.
 */
package com.melvenix.android.domain;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.SchemeUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatRecord implements Serializable {
	/**
	 * bundle传递批注model时的key值
	 */
	public static final String BUNDLE_KEY_MARKINFO = "bundle_key_chatRecord";
	/**
	 * 展示样式1 普通文本
	 */
	public static final int SHOW_TYPE_TEXT = 1;
	/**
	 * 展示样式2 有图片
	 */
	public static final int SHOW_TYPE_IMAGE = 2;
	/**
	 * 展示样式3 有音频或者视频
	 */
	public static final int SHOW_TYPE_MEDIA = 3;
	/**
	 * 展示样式4 仅有语音
	 */
	public static final int SHOW_TYPE_VOICE = 4;
	// 日历Id
	public String calendarId = "";
	/**
	 * 唯一标识
	 */
	public String id;
	/**
	 * 聊天内容
	 */
	public String title;
	/**
	 * 描述
	 */
	public String titleDesc;
	/**
	 * 头像
	 */
	public String headUrl;
	/**
	 * 媒体文件
	 */
	public MarkMedia media;
	/**
	 * 媒体文件的json串
	 */
	public String mediaJson;

	/**
	 * 被批注内容的创建时间
	 */
	public String sourceCreateTime;

	/**
	 * 批注创建时间
	 */
	public long createTime;
	/**
	 * 批注更新时间
	 */
	public long updateTime;

	/**
	 * A null object leaves all fields unset; calendarId keeps its "" default because it is never
	 * read from JSON.
	 */
	public ChatRecord(JSONObject obj) {
		if (obj != null) {
			id = obj.optString("id");
			title = obj.optString("title");
			titleDesc = obj.optString("titleDesc");
			headUrl = obj.optString("headUrl");
			JSONObject json = obj.optJSONObject("media");
			// The raw media JSON is kept as text beside the parsed MarkMedia so it can be stored
			// or passed on as a string.
			if (json != null) {
				mediaJson = json.toString();
				media = new MarkMedia(json);
			}

			createTime = obj.optLong("createTime");
			updateTime = obj.optLong("updateTime");
			// updateTime 也可能是带 time 字段的对象
			if (updateTime <= 0) {
				JSONObject updateTimeData = obj.optJSONObject("updateTime");
				if (updateTimeData != null)
					updateTime = updateTimeData.optLong("time");
			}
		}
	}

	/**
	 * Does nothing for an empty link or one SchemeUtil does not accept; the http and https links
	 * it does accept open in a web view, and every other link goes to the scheme dispatcher.
	 */
	public static void checkJumpUri(Activity act, String linkUrl, String sendTime) {
		if (TextUtils.isEmpty(linkUrl)) {
			return;
		}

		boolean isSchemeUri = SchemeUtil.isSchemeUri(linkUrl);

		if (!isSchemeUri) {
			return;
		} else if (linkUrl.startsWith("http://") || linkUrl.startsWith("https://")) {
			LightAppJump.openOnlyUrlInWebView(act, linkUrl, null);
		} else {
			if (!TextUtils.isEmpty(sendTime)) {
				if (linkUrl.contains("?")) {
					linkUrl = linkUrl + "&scheme_todomsg_sendtime=" + sendTime;
				} else {
					linkUrl = linkUrl + "?scheme_todomsg_sendtime=" + sendTime;
				}
			}
			// 微应用入口分发类
			SchemeUtil.parseSchemeUri(act, linkUrl, null);
		}
	}

}

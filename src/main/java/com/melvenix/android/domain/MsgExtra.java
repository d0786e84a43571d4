/*
 * Turns a message's extra JSON payload into public string fields. Top-level keys are read
 * directly, and the nested "properties" object goes into an inner Properties whose title is copied
 * up to the outer title. Parsing happens only in the JSON constructor; the no-arg constructor
 * leaves the outer strings null beside an empty Properties.
 */
package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.JSONUtil;
import com.galvonex.utils.DateUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MsgExtra implements Serializable {
	private static final long serialVersionUID = 1L;
	public String appUrl;
	public String id;
	public String tenantId;
	public String type;
	public String refId;
	public String title;
	/**
	 * Starts as an empty Properties with null fields, so code reading properties.* after the
	 * no-arg constructor gets nulls rather than a NullPointerException.
	 */
	public Properties properties = new Properties();
	
	public MsgExtra(){
	}
	
	public MsgExtra(JSONObject json) throws WeiboException{
		this.constructJson(json);
	}
	
	/**
	 * A null json skips everything: properties keeps its empty default and title stays null.
	 */
	private void constructJson(JSONObject json) throws WeiboException{
		if(json != null){
			this.appUrl = json.optString("appUrl");
			this.id = json.optString("id");
			this.tenantId = json.optString("tenantId");
			this.type = json.optString("type");
			this.refId = json.optString("refId");
			// Runs even when the key is absent; optJSONObject then returns null and the Properties
			// constructor leaves all its fields null.
			this.properties = new Properties(json.optJSONObject("properties"));
			// Copies the nested title to the top level so callers need not go through properties;
			// it ends up null when "properties" was absent.
			if(properties != null){
				title = properties.title;
			}
		}
	}
	
	/**
	 * Non-static inner class, so each instance holds a reference to its enclosing MsgExtra, and
	 * serializing it also serializes that outer object.
	 */
	public class Properties implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public String site;
		public String id;
		public String title;
		public String externalId;
		public String content;
		public String senderId;
		public String senderName;
		public String original;
		public String middle;
		public String thumbnail;	
		public String forwardedSenderId;
		public String forwardedContent;
		public String forwardedSenderName;
		public String forwardedId;
		public String forwardedSendTime;
		public String forwardedExternalId;
		public String forwardedOriginal;
		public String forwardedMiddle;
		public String forwardedThumbnail;
		public String needFinishDate;
		public String userName;
		//node 判断可见性
		public String visibility;
		public String userId;
		
		public Properties(JSONObject json) throws WeiboException{
			if(json != null){
				this.site = json.optString("site");
				this.id = json.optString("id");
                // isNull is true both for a missing key and for JSON null, and in both cases the
                // title falls back to "userNames", e.g. {"userNames":"A, B"} gives title "A, B".
                if(!json.isNull("title")){
                    this.title = json.optString("title");
                }else{
                    this.title = json.optString("userNames");
                }
				this.externalId = json.optString("externalId");
				this.content = json.optString("content");
				this.senderId = json.optString("senderId");
				this.senderName = json.optString("senderName");
				this.original = json.optString("original");
				this.middle = json.optString("middle");
				this.thumbnail = json.optString("thumbnail");
				
				this.forwardedSenderId = json.optString("forwardedSenderId");
				this.forwardedContent = json.optString("forwardedContent");
				this.forwardedSenderName = json.optString("forwardedSenderName");
				this.forwardedId = json.optString("forwardedId");
				this.forwardedSendTime = json.optString("forwardedSendTime");
				this.forwardedExternalId = json.optString("forwardedExternalId");
				this.forwardedOriginal = json.optString("forwardedOriginal");
				this.forwardedMiddle = json.optString("forwardedMiddle");
				this.forwardedThumbnail = json.optString("forwardedThumbnail");
				
				// The "" default lets an absent key skip reformatting; a present value is parsed
				// with the pattern below and rewritten with DateUtils.YYYY_MM_DD, so the field
				// holds a different format from the input afterwards.
				this.needFinishDate = json.optString("needFinishDate", "");
				if(!"".equals(needFinishDate)){
					this.needFinishDate = DateUtils.YYYY_MM_DD.format(JSONUtil.parseDate(this.needFinishDate, "EEE MMM dd HH:mm:ss.SSS z yyyy"));
				}
				this.userName = json.optString("userName", "");
				this.visibility = json.optString("visibility", "");
				this.userId = json.optString("userId", "");
			}
		}
		
		/**
		 * Leaves every field null; it is what the outer field initializer uses.
		 */
		public Properties(){
		}
	}
}

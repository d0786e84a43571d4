/*
 * Holds one chat message's fields and the rules built on msgType, direction and status: which
 * actions a message allows, whether it can still be withdrawn, and bit math for the read flag in
 * notifyStatus. parse fills an item from server JSON, keeping the raw "param" text in paramJson
 * and lifting the notify and reply fields out of it; transMsg then wraps the item in the typed
 * entity for its msgType, and copy moves every field from one item to another. The parseParam and
 * flag methods return false or do nothing here, for the entities to override.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.im.entity.AppShareMsgEntity;
import com.galvonex.im.entity.EventMsgEntity;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.entity.ImageMsgEntity;
import com.galvonex.im.entity.ImageTextMsgEntity;
import com.galvonex.im.entity.MergeMsgEntitiy;
import com.galvonex.im.entity.RedPacketMsgEntity;
import com.galvonex.im.entity.SystemMsgEntity;
import com.galvonex.im.entity.TextMsgEntity;
import com.galvonex.im.entity.TracelessMsgEntity;
import com.galvonex.im.entity.VideoMsgEntity;
import com.galvonex.im.entity.VoiceMsgEntity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat message as received or cached. msgType: 0/1 system, 2 text, 3 voice, 4 image, 6 news,
 * 7 app share, 8 and 15 file, 9 event (withdraw), 10 video, 13 red packet, 14 traceless,
 * 16 merged messages. direction 0 is received, 1 is sent.
 */
public class RecMessageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msgId;
	public String clientMsgId;
	public String fromUserId;
	public String fromClientId;
	public String groupId;
	public String nickname;
	/**
	 * Starts empty rather than null; parse keeps this default when the key is missing.
	 */
	public String sendTime = "";
	public String content;
	public int msgLen;
	public int msgType;
	public int status;
	public int direction;
	public String sourceMsgId;
	public String paramJson;
	/**
	 * Defaults to "0" here and again in parse when the param object lacks bgType.
	 */
	public String bgType = "0";
	public int isGif;
	public boolean isImg = false;
	public boolean isVideo;
	public boolean isMiddle;
	public String localPath;
	/**
	 * Starts at 1 for new items; parse never sets it.
	 */
	public int syncFlag = 1;
	public int ftype;
	/**
	 * Seconds a traceless message stays readable.
	 */
	public int effectiveDuration;

	public String notifyDesc;
	public int notifyType;
	/**
	 * 1 means read (bit 1 set, see isHasRead); parse keeps 1 when notifyDesc is empty and
	 * otherwise copies status.
	 */
	public int notifyStatus = 1;
	public boolean important = false;
	public int unReadUserCount = 0;

	public String replyMsgId;
	public String replyPersonName;
	public String replySummary;

	/**
	 * copy shares this object by reference rather than duplicating it.
	 */
	public RecMessageTodoItem mTodoStatusItem;

	public void setIsImg(boolean isImg) {
		this.isImg = isImg;
	}

	public boolean isLeftShow() {
		// Received messages (direction 0) draw on the left; any other direction counts as right.
		return direction == 0;
	}

	public boolean isFileMsg() {
		return msgType == 8 || msgType == 15;
	}

	/** Multi-item news; only the parsed news entity can tell. */
	public boolean isTypeNewsMutil() {
		return false;
	}

	public boolean isReplyMsg() {
		// A reply carries the replyMsgId that parse lifts from param; null or empty means not a
		// reply.
		return !TextUtils.isEmpty(replyMsgId);
	}

	/**
	 * Entities override these from their parsed param.
	 */
	public void parseParam() {
	}

	public boolean isOriginalEmoji() {
		return false;
	}

	public boolean isEmojiOriginal() {
		return false;
	}

	/**
	 * A withdraw notice (type 9 event) replaces the message it names.
	 */
	public boolean ifWithdrawMsg() {
		return false;
	}

	public boolean ifCanRelay() {
		// Relay allows text, image, news, app share, both file types, video and merged messages;
		// voice, system, event, red packet and traceless messages are excluded.
		return msgType == 2 || msgType == 4 || msgType == 6 || msgType == 7 || msgType == 8 || msgType == 10
				|| msgType == 15 || msgType == 16;
	}

	public boolean ifCanMark() {
		// Mark and share allow the relay types minus video and merged messages.
		return msgType == 2 || msgType == 4 || msgType == 6 || msgType == 7 || msgType == 8 || msgType == 15;
	}

	public boolean ifCanShare() {
		return msgType == 2 || msgType == 4 || msgType == 6 || msgType == 7 || msgType == 8 || msgType == 15;
	}

	public boolean ifFileCollection() {
		return msgType == 8 || msgType == 15;
	}

	/**
	 * News (type 6) can only go to the status timeline.
	 */
	public boolean ifOnlyShareToStatus() {
		return msgType == 6;
	}

	/**
	 * Own messages that were sent within the last timeoutMinutes can be withdrawn.
	 */
	public boolean ifMsgCanWithdraw(int timeoutMinutes) {
		// Only sent messages (direction 1) with status 1 qualify.
		if (direction != 1 || status != 1) {
			return false;
		}
		Date sent = DateUtil.string2DateTime(sendTime, DateUtil.DEFAULT_DATETIME_FORMAT);
		// Minutes become milliseconds, widened to long by the final factor: for 2 minutes the
		// limit is 120000 ms, so a message sent 119 s ago passes and one sent 121 s ago does not.
		// An unparseable sendTime gives null and so false.
		return sent != null && System.currentTimeMillis() - sent.getTime() <= timeoutMinutes * 60 * 1000L;
	}

	/**
	 * The text shown or copied for the message.
	 */
	public String getMsgContentForShowing() {
		// Null content shows as an empty string, so callers never get null.
		return content == null ? "" : content;
	}

	/**
	 * Bit 1 of notifyStatus marks a mention or notice as read.
	 */
	public static boolean isHasRead(int notifyStatus) {
		// Example: notifyStatus 3 (binary 11) gives true, 2 (binary 10) gives false.
		return (notifyStatus & 1) == 1;
	}

	public static int resetUnReadStatus(int notifyStatus) {
		// Sets the read bit and keeps the other bits: 2 becomes 3, and 3 stays 3.
		return notifyStatus | 1;
	}

	/**
	 * Takes over every field of the other item.
	 */
	public void copy(RecMessageItem o) {
		// Any field added to the class must also be added here, or copies will lose it.
		msgId = o.msgId;
		clientMsgId = o.clientMsgId;
		fromUserId = o.fromUserId;
		fromClientId = o.fromClientId;
		groupId = o.groupId;
		nickname = o.nickname;
		sendTime = o.sendTime;
		content = o.content;
		msgLen = o.msgLen;
		msgType = o.msgType;
		status = o.status;
		direction = o.direction;
		sourceMsgId = o.sourceMsgId;
		paramJson = o.paramJson;
		bgType = o.bgType;
		isGif = o.isGif;
		isImg = o.isImg;
		isVideo = o.isVideo;
		isMiddle = o.isMiddle;
		localPath = o.localPath;
		syncFlag = o.syncFlag;
		ftype = o.ftype;
		effectiveDuration = o.effectiveDuration;
		notifyDesc = o.notifyDesc;
		notifyType = o.notifyType;
		notifyStatus = o.notifyStatus;
		important = o.important;
		unReadUserCount = o.unReadUserCount;
		replyMsgId = o.replyMsgId;
		replyPersonName = o.replyPersonName;
		replySummary = o.replySummary;
		mTodoStatusItem = o.mTodoStatusItem;
	}

	/**
	 * The typed entity for the item's msgType, which the chat adapter draws.
	 */
	public static RecMessageItem transMsg(RecMessageItem item) {
		if (item == null) {
			return null;
		}
		// Types 5, 11 and 12 and any unknown value fall to the default and return the same item,
		// not a copy.
		switch (item.msgType) {
		case 0:
		case 1:
			return new SystemMsgEntity(item);
		case 2:
			return new TextMsgEntity(item);
		case 3:
			return new VoiceMsgEntity(item);
		case 4:
			return new ImageMsgEntity(item);
		case 6:
			return new ImageTextMsgEntity(item);
		case 7:
			return new AppShareMsgEntity(item);
		case 8:
		case 15:
			return new FileMsgEntity(item);
		case 9:
			return new EventMsgEntity(item);
		case 10:
			return new VideoMsgEntity(item);
		case 13:
			return new RedPacketMsgEntity(item);
		case 14:
			return new TracelessMsgEntity(item);
		case 16:
			return new MergeMsgEntitiy(item);
		default:
			return item;
		}
	}

	/**
	 * Reads the [Msg] JSON of the server (the same keys as RecMessageItemDeserializerFromJson).
	 */
	public static RecMessageItem parse(JSONObject j) throws JSONException {
		RecMessageItem m = new RecMessageItem();
		m.msgId = j.optString("msgId", null);
		m.clientMsgId = j.optString("clientMsgId", null);
		m.fromUserId = j.optString("fromUserId", null);
		m.nickname = j.optString("nickname", null);
		m.sendTime = j.optString("sendTime", "");
		// JSON null content becomes "" instead of the text "null" that optString would return.
		m.content = j.isNull("content") ? "" : j.optString("content", "");
		m.msgLen = j.optInt("msgLen");
		m.msgType = j.optInt("msgType");
		m.status = j.optInt("status");
		m.direction = j.optInt("direction");
		m.sourceMsgId = j.optString("sourceMsgId", null);
		m.fromClientId = j.optString("fromClientId", null);
		// A JSON null param is skipped, leaving paramJson null and notifyStatus at its default of
		// 1.
		if (j.has("param") && !j.isNull("param")) {
			// Keeps the raw param text whether it is an object or another value; only an object
			// feeds the fields below.
			m.paramJson = j.get("param").toString();
			JSONObject p = j.optJSONObject("param");
			if (p != null) {
				m.notifyDesc = p.optString("notifyDesc", null);
				m.notifyType = p.optInt("notifyType");
				m.important = p.optBoolean("important");
				m.bgType = p.optString("bgType", "0");
				m.replyMsgId = p.optString("replyMsgId", null);
				m.replyPersonName = p.optString("replyPersonName", null);
				m.replySummary = p.optString("replySummary", null);
			}
			// Also runs when param is not an object; notifyDesc is then null and notifyStatus
			// becomes 1.
			m.notifyStatus = TextUtils.isEmpty(m.notifyDesc) ? 1 : m.status;
		}
		return m;
	}

	@Override
	public String toString() {
		// Short form for logs, carrying only the id and status.
		return "msgId:" + msgId + " status:" + status;
	}
}

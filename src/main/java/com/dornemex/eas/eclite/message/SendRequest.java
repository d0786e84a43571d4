/*
 * Sends a text-style message as form parameters. setMessage stores a converted copy of the item
 * and picks the endpoint. getParams then builds the fields, sending publicId for public-account
 * messages and toUserId for all others. getParams reads the stored message, so setMessage must be
 * called first.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.UUID;

public class SendRequest extends Request {

	private SendMessageItem message;
	
	/*
	 * @see com.dornemex.eas.eclite.support.net.Request#getParams()
	 */
	@Override
	public Pair[] getParams() {
		// Both branches send the same fields except the recipient: toUserId for normal messages,
		// publicId for public-account ones.
		if(StringUtils.isBlank(message.publicId)){ //普通消息
			// clientMsgId reuses the item's msgId when present, so resending keeps the same id;
			// otherwise a random UUID is made for each call.
			return Pair.p("content", message.content).p("groupId", message.groupId)
					.p("msgLen", message.msgLen).p("msgType", message.msgType)
					.p("classCourseIdLists", message.zlzLessonId)
					.p("toUserId", message.toUserId).p("param", message.param)
					.p("clientMsgId", message.msgId == null ? UUID.randomUUID().toString() : message.msgId).p("useMS", true)
					.get();
			
		}else{ //公众号消息
			return Pair.p("content", message.content).p("groupId", message.groupId)
					.p("msgLen", message.msgLen).p("msgType", message.msgType)
					.p("classCourseIdLists", message.zlzLessonId)
					.p("publicId", message.publicId).p("param", message.param)
					.p("clientMsgId", message.msgId == null ? UUID.randomUUID().toString() : message.msgId).p("useMS", true)
					.get();
		}
	}

	/*
	 * @see com.dornemex.eas.eclite.support.net.Request#genMetaData()
	 */
	@Override
	public void genMetaData() {
			// Only the default endpoint; setMessage replaces it based on the message.
			setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/send.action");
	}

	public SendRequest() {
		super();
	}

	/**
	 * @return the message
	 */
	public SendMessageItem getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(SendMessageItem message) {
		// Stores the converted item, but the endpoint choice below reads the argument that was
		// passed in.
		this.message = SendMessageItem.buildSendMessageItemParam(message);
		if(!StringUtils.isBlank(message.publicId)){ //公众号消息
		    // Changes only the path and keeps the request type set in genMetaData.
		    setActionPath("ecLite/convers/public/send.action");
		}else {
            if (!TextUtils.isEmpty(message.zlzLessonId)) {
                // Lesson messages switch to a different request type as well as a different path.
                setTypeAndAction(TYPE_ZLZ, "/zlz/class/message/sendList.action");
            } else {
                setActionPath("ecLite/convers/send.action");
            }
        }
	}


}

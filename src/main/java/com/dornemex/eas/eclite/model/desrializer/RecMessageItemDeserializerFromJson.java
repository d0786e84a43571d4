/*
 * A Gson deserializer that builds a RecMessageItem. msgId and fromUserId are read unconditionally;
 * the other fields are copied only when present and not JSON null, and content falls back to "".
 * The "param" object is kept as raw JSON text. It is also read for notify fields, importance,
 * background type, and an image flag decided from msgType and the "ext" value.
 */
package com.dornemex.eas.eclite.model.desrializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.lang.reflect.Type;

public class RecMessageItemDeserializerFromJson implements JsonDeserializer<RecMessageItem> {

	@Override
	public RecMessageItem deserialize(JsonElement json, Type typeOfT,
									  JsonDeserializationContext context) throws JsonParseException {
		RecMessageItem message = new RecMessageItem();
		JsonObject jMsg = json.getAsJsonObject();/* 先获得JsonObject */
		// msgId and fromUserId are required: if either key is missing, get returns null and
		// getAsString throws a NullPointerException.
		message.msgId = jMsg.get("msgId").getAsString();/* 消息ID */
		if (JsonObjectUtils.isValueNotNull(jMsg, "clientMsgId")) {
			message.clientMsgId = jMsg.get("clientMsgId").getAsString();
		}/* 客户端消息ID */
		message.fromUserId = jMsg.get("fromUserId").getAsString();/* 消息来源ID */
		if (JsonObjectUtils.isValueNotNull(jMsg, "nickname"))
			message.nickname = jMsg.get("nickname").getAsString();
		if (JsonObjectUtils.isValueNotNull(jMsg, "sendTime"))
			message.sendTime = jMsg.get("sendTime").getAsString();
		if (JsonObjectUtils.isValueNotNull(jMsg, "content"))
			message.content = jMsg.get("content").getAsString();/* 消息内容 */
		else
			message.content = "";
		if (JsonObjectUtils.isValueNotNull(jMsg, "msgLen"))
			message.msgLen = jMsg.get("msgLen").getAsInt();/* 消息的长度 */
		if (JsonObjectUtils.isValueNotNull(jMsg, "msgType"))
			message.msgType = jMsg.get("msgType").getAsInt();/* 消息的类型 */
		if (JsonObjectUtils.isValueNotNull(jMsg, "status"))
			message.status = jMsg.get("status").getAsInt();
		if (JsonObjectUtils.isValueNotNull(jMsg, "direction"))
			message.direction = jMsg.get("direction").getAsInt();
		if (JsonObjectUtils.isValueNotNull(jMsg, "sourceMsgId"))
			message.sourceMsgId = jMsg.get("sourceMsgId").getAsString();
		if (JsonObjectUtils.isValueNotNull(jMsg, "fromClientId"))
			message.fromClientId = jMsg.get("fromClientId").getAsString();

		if (jMsg.has("param") && !jMsg.get("param").isJsonNull()) {
			message.paramJson = jMsg.get("param").toString();
			JsonObject jParam = jMsg.getAsJsonObject("param");
			if (JsonObjectUtils.isValueNotNull(jParam, "notifyDesc"))
				message.notifyDesc = jParam.get("notifyDesc").getAsString();
			if (JsonObjectUtils.isValueNotNull(jParam, "notifyType"))
				message.notifyType = jParam.get("notifyType").getAsInt();
			// Depends on status and notifyDesc having been read first. A blank or absent
			// notifyDesc gives 1; otherwise status is copied, so notifyDesc "x" with status 3
			// gives 3.
			message.notifyStatus = StringUtils.isBlank(message.notifyDesc) ? 1 : message.status;
			// These two keys are checked only for presence, not for JSON null. bgType falls back
			// to "0" when the key is absent.
			if (jParam.has("important"))
				message.important = jParam.get("important").getAsBoolean();
			if (jParam.has("bgType"))
				message.bgType = jParam.get("bgType").getAsString();
			else
				// 默认为0
				message.bgType = "0";

			// 带扩展名的文件类消息，按类型或扩展名判断是否为图片
			if (jParam.has("ext")) {
				// This check runs only when param has "ext". Type 4 is always flagged as an image,
				// types 8, 10 and 15 are flagged only when ImageUitls accepts the extension, and
				// any other type is never flagged.
				if (message.msgType == 4) {
					message.setIsImg(true);
				} else if (message.msgType == 8 ||
						message.msgType == 10 ||
						message.msgType == 15) {
					String ext = jParam.get("ext").getAsString();
					if (ImageUitls.isImageByExt(ext)) {
						message.setIsImg(true);
					}
				}
			}
		}
		return message;
	}

}

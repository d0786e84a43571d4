/*
 * A Gson deserializer that builds a Group from a JSON object. Each field is copied only when its
 * key is present and not JSON null; otherwise the Group default is kept. groupName, manager and a
 * negative unreadCount get explicit fallbacks. The nested "param" object supplies notify and call
 * fields. The nested "lastMsg" is passed back through the Gson context as a RecMessageItem, and
 * its content, ID and send time override the top-level values. The static getValue helper returns
 * the raw element or null.
 */
package com.dornemex.eas.eclite.model.desrializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.lang.reflect.Type;

public class GroupDeserializerFromJson implements JsonDeserializer<Group> {
	/**
	 * Returns the named element, cast unchecked to T. It returns null when the name or object is
	 * null, the object is JSON null, or the key is absent or holds JSON null. A wrong T surfaces
	 * as a ClassCastException at the caller.
	 */
	public static <T> T getValue(JsonObject jObject, String name) {
		if (name == null || jObject == null || jObject.isJsonNull()
				|| !jObject.has(name) || jObject.get(name).isJsonNull()) {
			return null;
		}
		return (T) jObject.get(name);
	}

	@Override
	public Group deserialize(JsonElement json, Type typeOfT,
							 JsonDeserializationContext context) throws JsonParseException {
		Group group = new Group();
		// Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
		// object.
		JsonObject jObject = json.getAsJsonObject();/* 先获得JsonObject */

		if (JsonObjectUtils.isValueNotNull(jObject, "groupId")) {
			group.groupId = jObject.get("groupId").getAsString();
		} // 群组
		if (JsonObjectUtils.isValueNotNull(jObject, "groupType")) {
			group.groupType = jObject.get("groupType").getAsInt();
		} // 群组类型
		// A missing or null name becomes "" rather than keeping Group's default.
		if (jObject.has("groupName") && !jObject.get("groupName").isJsonNull()) {
			group.groupName = jObject.get("groupName").getAsString();
		} else {
			group.groupName = "";
		}// 群组名称
		// This top-level value is replaced by param.mCallStatus when both exist, because the param
		// block assigns later.
		if (jObject.has("mCallStatus")
				&& !jObject.get("mCallStatus").isJsonNull()) {
			group.mCallStatus = jObject.get("mCallStatus").getAsInt();
		}
		if (JsonObjectUtils.isValueNotNull(jObject, "unreadCount")) {
			group.unreadCount = jObject.get("unreadCount").getAsInt();
		}// 未读信息数量
		if (JsonObjectUtils.isValueNotNull(jObject, "headerUrl")){
			group.headerUrl = jObject.get("headerUrl").getAsString();
		}
		// Runs after the read, so an incoming value of -3 is stored as 0.
		if (group.unreadCount < 0) {
			group.unreadCount = 0;
		}
		if (jObject.has("param") && !jObject.get("param").isJsonNull()) {

			// param must be a JSON object here, because getAsJsonObject throws for any other
			// element type.
			JsonObject param = jObject.get("param").getAsJsonObject();
			if (param != null) {
				if (param.has("notifyDesc")
						&& !param.get("notifyDesc").isJsonNull()) {
					group.notifyDesc = param.get("notifyDesc").getAsString();
				}
				if (param.has("notifyType")
						&& !param.get("notifyType").isJsonNull()) {
					group.notifyType = param.get("notifyType").getAsInt();
				}
				if (param.has("mCallStatus")
						&& !param.get("mCallStatus").isJsonNull()) {
					group.mCallStatus = param.get("mCallStatus").getAsInt();
				}
				if (param.has("mCallStartTime")
						&& !param.get("mCallStartTime").isJsonNull()) {
					group.mCallStartTime = param.get("mCallStartTime")
							.getAsLong();
				}
				if (param.has("mCallCreator")
						&& !param.get("mCallCreator").isJsonNull()) {
					// The JSON key "mCallCreator" is stored in mCallOrganizer.
					group.mCallOrganizer = param.get("mCallCreator")
							.getAsString();
				}
				if (param.has("channelId")
						&& !param.get("channelId").isJsonNull()) {
					group.channelId = param.get("channelId").getAsString();
				}
				if (param.has("groupClass")
						&& !param.get("groupClass").isJsonNull()) {
					group.groupClass = param.get("groupClass").getAsString();
				}
			}
		}// 群组参数
		if (JsonObjectUtils.isValueNotNull(jObject, "status")) {
			group.status = jObject.get("status").getAsInt();
		}// 群的状态
		// These two values are overwritten from lastMsg further down whenever that object
		// deserializes to non-null.
		if (jObject.has("lastMsgId") && !jObject.get("lastMsgId").isJsonNull()) {
			group.lastMsgId = jObject.get("lastMsgId").getAsString();
		}// 最后一条消息ID
		if (jObject.has("lastMsgSendTime")
				&& !jObject.get("lastMsgSendTime").isJsonNull()) {
			group.lastMsgSendTime = jObject.get("lastMsgSendTime").getAsString();
		}// 最后一条消息发送时间
		if (jObject.has("menu") && !jObject.get("menu").isJsonNull()) {
			// The menu is kept as raw JSON text, not parsed.
			group.menuStr = jObject.get("menu").toString();
		}

		if (JsonObjectUtils.isValueNotNull(jObject, "fold")) {
			// The boolean is stored as 1 for true and 0 for false; an absent key leaves the
			// default.
			group.fold = jObject.get("fold").getAsBoolean() ? 1 : 0;
		}// 是否已经折叠起来

		if (jObject.has("manager") && !jObject.get("manager").isJsonNull()) {
			group.manager = jObject.get("manager").getAsInt();
		} else {
			group.manager = 0;
		}// 是否是管理员
		// Only the key's presence is checked here, so the null check below guards the case where
		// the context returns null.
		if (jObject.has("lastMsg")) {
			group.lastMsg = (RecMessageItem) context.deserialize(jObject.get("lastMsg"), RecMessageItem.class);
			if (group.lastMsg != null) {
				// The nested message's fields overwrite the top-level lastMsgId and
				// lastMsgSendTime, even when the nested values are null.
				group.lastMsgContent = group.lastMsg.content;
				group.lastMsgId = group.lastMsg.msgId;
				group.lastMsgSendTime = group.lastMsg.sendTime;
			}
		}// 最后一条消息
		if (jObject.has("participantIds")
				&& !jObject.get("participantIds").isJsonNull()) {
			JsonArray ja = jObject.get("participantIds").getAsJsonArray();
			for (int i = 0; i < ja.size(); i++) {
				// IDs are appended to the existing paticipantIds list, so Group must create that
				// list itself. Duplicates and earlier entries are kept.
				group.paticipantIds.add(ja.get(i).getAsString());
			}
		}// 所有群参与者的ID

		if (jObject.has("managerIds") && !jObject.get("managerIds").isJsonNull())
			group.managerIds = jObject.get("managerIds").toString();// 所有管理员的ID

		if (JsonObjectUtils.isValueNotNull(jObject, "updateFlag"))// 群成员，群名称，是否有群信息更改
			group.updateFlag = jObject.get("updateFlag").getAsString();
		if (jObject.has("appUpdateTime")
				&& !jObject.get("appUpdateTime").isJsonNull())// 群应用更新时间
			group.appUpdateTime = jObject.get("appUpdateTime").getAsString();
		if (jObject.has("extendUpdateTime")
				&& !jObject.get("extendUpdateTime").isJsonNull())// 扩展成员或者管理者更新时间
			group.extendUpdateTime = jObject.get("extendUpdateTime")
					.getAsString();

		return group;
	}

}

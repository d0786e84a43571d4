/*
 * Turns the server's group list reply into a count, an unread total, an update time, a more-data
 * flag and a list of Group objects. decode takes the raw bytes and runs Gson with the nested
 * deserializer, which hands each list element to GroupDeserializerFromJson, then copies the result
 * field by field into this instance. decodeBody does the same job from an org.json object,
 * building each Group by hand. Both paths drop groups whose fold is 1 and set delFlag to 1 on
 * groups of two particular groupClass values.
 */
package com.dornemex.eas.eclite.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.desrializer.GroupDeserializerFromJson;
import com.dornemex.eas.eclite.model.desrializer.JsonObjectUtils;
import com.dornemex.eas.eclite.model.desrializer.RecMessageItemDeserializerFromJson;
import com.dornemex.eas.eclite.support.net.MessageException;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.utils.YZJLog;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListResponse extends Response {
	private int count;
	private int unreadTotal; 
	private String updateTime;
	/**
	 * Defaults to false, so a reply that carries no data block reports no further pages.
	 */
	private boolean moreData = false;
	/**
	 * Starts empty. decode and decodeBody append to it, while setGroups replaces it outright.
	 */
	private List<Group> groups = new LinkedList<Group>();

	public boolean ifExt = false;

	public GroupListResponse() {
	}

	public GroupListResponse(boolean ifExt) {
		this.ifExt = ifExt;
	}

	@Override
	public void decode(byte[] msgBytes) throws Exception {
		// If an error is already recorded on this response, decoding stops before the body is read
		// and the error is reported with a localized prefix.
		if (isException())
			throw new MessageException((AndroidUtils.s(R.string.search_response_msg_error) + error));
		String msgString = new String(msgBytes, "UTF-8");
		YZJLog.i("HttpRemoter", "返回消息(" + this.getClass().getSimpleName() + "):" + msgString);
		// Adapters are registered for the response, for Group and for RecMessageItem, so that one
		// fromJson call builds the whole tree. The nested deserializer reaches Group through the
		// context, so the Group adapter has to be registered here as well.
		GsonBuilder gsonBldr = new GsonBuilder();
		gsonBldr.registerTypeAdapter(GroupListResponse.class, new GroupListResponseDeserializerFromJson());
		gsonBldr.registerTypeAdapter(Group.class, new GroupDeserializerFromJson());
		gsonBldr.registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializerFromJson());
		Gson gson = gsonBldr.create();
		// Gson returns a separate instance, so its fields are copied into this one below instead
		// of the parsed object being used directly.
		GroupListResponse glResp = gson.fromJson(msgString, GroupListResponse.class);
		// decode each field
		this.count = glResp.count;
		this.updateTime = glResp.updateTime;
		this.unreadTotal = glResp.unreadTotal;
		this.moreData = glResp.moreData;
		// Only unfolded groups are kept, and a group with fold 1 is skipped. For example, a list
		// of three groups with one folded leaves two. Kept groups are appended to the existing
		// list rather than replacing it.
		if (glResp.groups != null) {
			for (Group g : glResp.groups) {
				if (g.fold != 1) {
					this.groups.add(g);
				}
			}
		}
		// The status fields come from the parsed instance. A reply with success false and no error
		// text therefore arrives here already carrying the fallback message set by the
		// deserializer.
		this.error = glResp.error;
		this.errorCode = glResp.errorCode;
		this.success = glResp.success;

		// Runs after the fold filter, so only groups that were kept receive the flag. They stay in
		// the list, flagged rather than removed.
		if (groups != null) {
			for (Group group : groups) {
				if ("zlz_discuss".equals(group.groupClass) || "zlz_play".equals(group.groupClass)) {// zlz_discuss 或 zlz_play 类型的组先隐藏
					group.delFlag = 1;
				}
			}
		}
	}

	/**
	 * Reads the envelope fields success, error and errorCode, then the data object. When data is
	 * JSON null, count and unreadTotal stay 0, updateTime stays null and groups stays empty.
	 */
	public class GroupListResponseDeserializerFromJson implements JsonDeserializer<GroupListResponse> {
		@Override
		public GroupListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			GroupListResponse glp = new GroupListResponse();
			JsonObject jObject = json.getAsJsonObject();
			// success is read unconditionally, whereas error is only taken when it is present and
			// not null.
			glp.success = jObject.get("success").getAsBoolean();
			if (jObject.has("error") && !jObject.get("error").isJsonNull()) {
				glp.error = jObject.get("error").getAsString();
			}

			// A JSON null errorCode is stored as 0.
			glp.errorCode = jObject.get("errorCode").isJsonNull() ? 0 : jObject.get("errorCode").getAsInt();
			// A failed reply with no error text of its own then carries a localized fallback
			// message instead of null.
			if (!glp.success && glp.error == null) {
				glp.error =  AndroidUtils.s(R.string.ext_265);
			}
			JsonElement data = jObject.get("data");
			if (!data.isJsonNull()) {
				JsonObject jdata = data.getAsJsonObject();
				glp.count = jdata.get("count").getAsInt();
				glp.updateTime = jdata.get("updateTime").getAsString();
				glp.unreadTotal = jdata.get("unreadTotal").getAsInt();
				// A negative total from the server is clamped to 0, so -2 becomes 0.
				if (glp.unreadTotal < 0) {
					glp.unreadTotal = 0;
				}
				glp.moreData = jdata.get("more").getAsBoolean();
				// Each parse builds a fresh list. A null list value leaves it empty. Otherwise
				// each element goes back through the context, which applies the registered
				// GroupDeserializerFromJson.
				glp.groups = new LinkedList<Group>();
				if (!jdata.get("list").isJsonNull()) {
					JsonArray ja = jdata.get("list").getAsJsonArray();
					if (!ja.isJsonNull()) {
						for (int i = 0; i < ja.size(); i++) {
							glp.groups.add(context.<Group> deserialize(ja.get(i), Group.class));
						}
					}
				}

				// 读取未添加好友列表信息
				if (JsonObjectUtils.isValueNotNull(jdata, "updatePerson")) {
					// When present and not null, the updatePerson array is passed to
					// ActivityIntentTools.clearExtUnFriends. It does not change the response being
					// built.
					JsonArray updatePerson = jdata.getAsJsonArray("updatePerson");
					ActivityIntentTools.clearExtUnFriends(updatePerson);
				}
			}
			return glp;
		}
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public List<Group> getGroups() {
		return this.groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public boolean isMoreData() {
		return moreData;
	}

	public void setMoreData(boolean moreData) {
		this.moreData = moreData;
	}

	/**
	 * Builds the same result from an org.json body without Gson. data, data.list and every list
	 * element are read as required, while more and unreadTotal fall back to false and 0. Groups
	 * are appended to the existing list.
	 */
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.getJSONObject("data");
		this.count = getInt(data, "count");
		this.updateTime = getString(data, "updateTime");
		this.moreData = data.optBoolean("more", false);
		this.unreadTotal = data.optInt("unreadTotal", 0);
		JSONArray list = data.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject groupo = list.getJSONObject(i);
			YZJLog.i("groupInfo", groupo.toString());
			Group group = new Group();
			group.groupId = getString(groupo, "groupId");
			group.groupType = getInt(groupo, "groupType");
			group.groupName = getString(groupo, "groupName");
			group.unreadCount = getInt(groupo, "unreadCount");
			group.headerUrl = groupo.optString("headerUrl");
			// A negative unread count is clamped to 0, as the total is in the Gson path.
			if (group.unreadCount < 0) {
				group.unreadCount = 0;
			}

			// param is optional. Without it, notifyDesc and notifyType keep the Group's own
			// defaults.
			JSONObject param = groupo.optJSONObject("param");
			if (param != null) {
				group.notifyDesc = param.optString("notifyDesc");
				group.notifyType = param.optInt("notifyType");
			}

			group.status = getInt(groupo, "status");
			group.lastMsgId = getString(groupo, "lastMsgId");
			group.lastMsgSendTime = getString(groupo, "lastMsgSendTime");
			group.tag = getString(groupo, "tag");
			group.subTag = getString(groupo, "subTag");
			group.menuStr = getString(groupo, "menu");
			// fold arrives as a boolean and is stored as 1 for true and 0 for false. When the key
			// is absent, the Group default is kept.
			if (groupo.has("fold")) {
				group.fold = getBoolean(groupo, "fold") ? 1 : 0;
			}
			group.manager = groupo.optInt("manager", 0);
			// An embedded lastMsg overrides the lastMsgId and lastMsgSendTime read just above with
			// the parsed message's msgId and sendTime.
			if (groupo.has("lastMsg") && !groupo.isNull("lastMsg")) {
				group.lastMsg = RecMessageItem.parse(groupo.getJSONObject("lastMsg"));
				group.lastMsgId = group.lastMsg.msgId;
				group.lastMsgSendTime = group.lastMsg.sendTime;
			}
			group.groupClass = groupo.optString("groupClass");
			if (groupo.has("appUpdateTime") && !groupo.isNull("appUpdateTime"))
				group.appUpdateTime = getString(groupo, "appUpdateTime");
			if (groupo.has("extendUpdateTime") && !groupo.isNull("extendUpdateTime"))
				group.extendUpdateTime = getString(groupo, "extendUpdateTime");
			// Each participant id is appended to paticipantIds in array order.
			if (groupo.has("participantIds") && !groupo.isNull("participantIds")) {
				JSONArray poarr = groupo.getJSONArray("participantIds");
				for (int j = 0; j < poarr.length(); j++) {
					group.paticipantIds.add(poarr.getString(j));
				}
			}
			group.managerIds = getString(groupo, "managerIds");

			if ("zlz_discuss".equals(group.groupClass) || "zlz_play".equals(group.groupClass)) {// zlz_discuss 或 zlz_play 类型的组先隐藏
				group.delFlag = 1;
			}

			// A folded group is dropped only after it has been fully parsed and flagged. For
			// example, fold true gives 1 and the group is not added.
			if (group.fold != 1) {
				groups.add(group);
			}

		}
	}

	public int getUnreadTotal() {
		return unreadTotal;
	}

	public void setUnreadTotal(int unreadTotal) {
		this.unreadTotal = unreadTotal;
	}
}

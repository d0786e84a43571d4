/*
 * Decodes a paged group list from the "data" object. It reads the unread total, the count, the
 * update time and the more flag. It then builds one Group per element of "list", with its optional
 * notify settings, last message and participants. The groups are appended in server order to a
 * list that callers read or replace through the getters and setters.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListResponse extends Response {
	
	/**
	 * Total unread count as reported by the server. It can only be read, not set, from outside.
	 */
	private int unreadTotal;
	
	private int count;
	
	private String updateTime;
	
	private List<Group> groups = new LinkedList<Group>();
	
	/**
	 * Not filled in by decodeBody; only the setter changes it.
	 */
	private String publicId = "";
	
	/**
	 * Whether the server reports more pages; it stays false when "more" is missing.
	 */
	private boolean moreData = false;
	
	
	public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// getJSONObject and getJSONArray throw when "data" or "list" is absent, so the response
		// fails to decode.
		JSONObject data = bodyJSON.getJSONObject("data");
		unreadTotal = getInt(data,"unreadTotal");
		count = getInt(data,"count");
		updateTime = getString(data,"updateTime");
		moreData = data.optBoolean("more", false);
		JSONArray list = data.getJSONArray("list");
		for(int i=0;i<list.length();i++){
			JSONObject groupo = list.getJSONObject(i);
			Group group = new Group();
			group.groupId = getString(groupo,"groupId");
			group.groupType = getInt(groupo,"groupType");
			group.groupName = getString(groupo, "groupName");
			group.unreadCount = getInt(groupo, "unreadCount");
			// A negative unread count from the server is clamped to 0. For example, -3 becomes 0.
			if(group.unreadCount < 0){
				group.unreadCount = 0;
			}
			
			// "param" is optional; when it is absent, notifyDesc and notifyType keep their Group
			// defaults.
			JSONObject param = groupo.optJSONObject("param");
			if(param != null){
				group.notifyDesc = param.optString("notifyDesc");
				group.notifyType = param.optInt("notifyType");
			}
			group.status = getInt(groupo, "status");
			
			// fold and manager default to 0 when the keys are missing.
			group.fold = groupo.optInt("fold",0);
			group.manager = groupo.optInt("manager",0);
			
			// The extra isNull check skips a JSON null, which getJSONObject would reject.
			if(groupo.has("lastMsg") && !groupo.isNull("lastMsg"))
			{
				group.lastMsg = RecMessageItem.parse(groupo.getJSONObject("lastMsg"));
			}
			
			// Each participant is parsed as a PersonDetail and appended to the group's paticipant
			// list.
			if(groupo.has("participant") && !groupo.isNull("participant"))
			{
				JSONArray poarr = groupo.getJSONArray("participant");
				for(int j=0;j<poarr.length();j++){
					JSONObject p = poarr.getJSONObject(j);
					group.paticipant.add(PersonDetail.parse(p));
				}
			}
			groups.add(group);
			
			
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public int getUnreadTotal() {
		return unreadTotal;
	}

	public boolean isMoreData() {
		return moreData;
	}

	public void setMoreData(boolean moreData) {
		this.moreData = moreData;
	}

	
	
}

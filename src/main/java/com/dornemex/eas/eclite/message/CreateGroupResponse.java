package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The created group: data{groupId,groupType,groupName,status,participant[PersonDetail]|participantIds}; it is stored locally.
 */
public class CreateGroupResponse extends Response {

	private Group group;
	private List<String> userIds = new LinkedList<String>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.getJSONObject("data");
		group = new Group();
		group.groupId = data.optString("groupId");
		group.groupType = data.optInt("groupType");
		group.groupName = data.optString("groupName");
		group.status = data.has("status") ? data.optInt("status") : 3;
		String myId = Me.get().id;
		if (data.has("participant") && !data.isNull("participant")) {
			JSONArray arr = data.getJSONArray("participant");
			for (int i = 0; i < arr.length(); i++) {
				PersonDetail pd = PersonDetail.parse(arr.getJSONObject(i));
				if (!myId.equals(pd.id)) {
					group.paticipant.add(pd);
					group.paticipantIds.add(pd.id);
				}
			}
		} else {
			List<String> ids = new LinkedList<String>();
			JSONArray arr = data.optJSONArray("participantIds");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					ids.add(arr.optString(i));
				}
			} else {
				ids.addAll(userIds);
			}
			for (String id : ids) {
				if (!myId.equals(id)) {
					if (group.isExtGroup()) {
						group.paticipant.add(Cache.getPersonDetail(id));
					}
					group.paticipantIds.add(id);
				}
			}
		}
		group.lastMsg = null;
		XTMessageDataHelper dataHelper = new XTMessageDataHelper(AndroidUtils.appCtx());
		dataHelper.checkChangeExtDB(group.isExtGroup());
		dataHelper.insert(group);
		ParticipantCacheItem.updateGroupParticipantByIds(group.groupId, group.paticipantIds);
		if (group.isExtGroup()) {
			XTPersonDataHelper.getInstance().bulkUpdatePersonList(group.paticipant, true, true);
		}
	}

	/**
	 * The ids sent with the request; used when the reply names no participants.
	 */
	public void addUserId(String userId) {
		userIds.add(userId);
	}

	public Group getGroup() {
		return group;
	}
}

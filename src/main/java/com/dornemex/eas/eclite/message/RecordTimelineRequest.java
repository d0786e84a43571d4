/*
 * Builds a form request for the messages of one group newer than lastUpdateTime; the reply has the
 * same shape that RecordTimelineResponse reads.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches the messages of one group newer than lastUpdateTime.
 */
public class RecordTimelineRequest extends Request {

	public String groupId;
	public String userId;
	public String lastUpdateTime;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/recordTimeline.action");
	}

	@Override
	public Pair[] getParams() {
		// useMS is always sent as true; groupId, userId and lastUpdateTime are sent as currently
		// set.
		return Pair.p("groupId", groupId).p("userId", userId).p("lastUpdateTime", lastUpdateTime).p("useMS", true).get();
	}
}

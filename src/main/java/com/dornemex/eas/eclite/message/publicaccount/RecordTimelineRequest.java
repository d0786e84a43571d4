/*
 * Builds a form-parameter request to the common EMP server for a public-account conversation's
 * timeline; callers set groupId, publicId and lastUpdateTime before sending, and getParams emits
 * exactly those three pairs in that order.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches the messages of a public-account conversation newer than lastUpdateTime; answered by RecordTimelineResponse.
 */
public class RecordTimelineRequest extends Request {

	public String groupId;
	public String publicId;
	public String lastUpdateTime;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/public/recordTimeline.action");
	}

	@Override
	public Pair[] getParams() {
		// Each pair reads its field when getParams is called, so the setters must run before the
		// request builds its parameters.
		return Pair.p("groupId", groupId).p("publicId", publicId).p("lastUpdateTime", lastUpdateTime).get();
	}
}

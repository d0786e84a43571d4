/*
 * Builds a form-parameter request to the common EMP server for a public account's conversation
 * list; callers set publicId and lastUpdateTime, which getParams sends as two name/value pairs.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches the conversations of a public account changed since lastUpdateTime; answered by publicaccount.GroupListResponse.
 */
public class GroupListRequest extends Request {

	public String publicId;
	public String lastUpdateTime;

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/public/groupList.action");
	}

	@Override
	public Pair[] getParams() {
		// lastUpdateTime is passed through as text unchanged, in whatever format the caller
		// stored.
		return Pair.p("publicId", publicId).p("lastUpdateTime", lastUpdateTime).get();
	}
}

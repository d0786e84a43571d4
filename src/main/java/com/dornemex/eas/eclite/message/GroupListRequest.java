package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches my conversations changed since lastUpdateTime (the main sync); answered by GroupListResponse with data{count,updateTime,unreadTotal,more,list}.
 */
public class GroupListRequest extends Request {

	public String lastUpdateTime;

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/groupList.action");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("lastUpdateTime", lastUpdateTime).p("useMS", true).get();
	}
}

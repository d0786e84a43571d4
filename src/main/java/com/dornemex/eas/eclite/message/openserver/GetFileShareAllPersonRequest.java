/*
 * Builds a paged query for the readers of a shared file, sent as a pure-JSON body. The body holds
 * the network, thread, file and message ids plus paging and sort order. Header params add the open
 * token from HttpRemoter, and getParams returns null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 查看读过文件人员分页
 */
public class GetFileShareAllPersonRequest extends Request {

	public String networkId;
	public String threadId;
	public String fileId;
	/**
	 * pageIndex and pageSize default to 0 and are sent as they are, because this class does not
	 * check their range.
	 */
	public int pageIndex;
	public int pageSize;
	public boolean desc;
	public String messageId;
	@Override
	public JSONObject getPureJSON() throws Exception {

		JSONObject jsonObject = new JSONObject();

		jsonObject.put("networkId", networkId);
		jsonObject.put("threadId", threadId);
		jsonObject.put("fileId", fileId);
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("desc", desc);
		jsonObject.put("messageId", messageId);

		return jsonObject;
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public void genMetaData() {
		// Uses TYPE_NORMAL rather than the TYPE_OPENServer used by the other requests here.
		setTypeAndAction(TYPE_NORMAL, "docrest/doc/user/showallreadusers");
	}
	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}
	@Override
	public Pair[] getHeaderParams() {
		// HttpRemoter.openToken is read each time the headers are built.
		return Pair.p("openToken", HttpRemoter.openToken).get();
	}
	
}

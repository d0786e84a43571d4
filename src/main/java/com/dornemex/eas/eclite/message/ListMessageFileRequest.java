/*
 * Asks for a page of message files in a thread, in pure-JSON mode through isPureJSONRequestMode,
 * with the open token sent as a header. Every field is written to the body unconditionally, so
 * unset ints go out as 0 and desc as false.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 
 * 消息文件列表请求
 *
 */
public class ListMessageFileRequest extends Request {

	// 文件类型 ，文档
	public static final int TYPE_DOC = 0;

	// 文件类型 ，图片
	public static final int TYPE_IMAGE = 1;
	// 文件类型 ，其他
	public static final int TYPE_OTHER = 4;

	public String networkId;
	public String threadId;
	public int pageIndex;
	public int pageSize;
	public boolean desc;
	/**
	 * Sent as given. Nothing in this class maps it onto the type constants above.
	 */
	public int qryType;

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("networkId", networkId);
		jsonObject.put("threadId", threadId);
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("desc", desc);
		jsonObject.put("qryType", qryType);
		return jsonObject;
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_NORMAL, "docrest/doc/user/listmessagefile");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public Pair[] getHeaderParams() {
		return Pair.p("openToken", HttpRemoter.openToken).get();
	}

}

/*
 * Request for the uploaders search action in pure-JSON mode. The constructor sets the mode and
 * action through genMetaData. getPureJSON builds a body holding only count "7" and page "1".
 */
package com.galvonex.ui.search.file;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 请求允许上传文件的人员Request
 */
public class FileFilterAutorRequest extends Request {
	
	/** 检索词 **/
	public String word;
	/** 起始数 **/
	public int page = 1;
	/** 个数 **/
	public int count = 10;
	/** 时间 **/
	public String time = "";
	/** 群id **/
	public String groupId;

	public FileFilterAutorRequest() {
		super();
		genMetaData();
	}

	@Override
	public Pair[] getParams() {
		// Sends no form parameters, because the body comes from getPureJSON.
		return null;
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("count", "7");
		jsonObject.put("page", "1");
		
		return jsonObject;
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/v2/file/uploaders/search.action");
	}
}

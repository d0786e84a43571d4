/*
 * Requests one page of a group's files, choosing the list endpoint from the type passed to the
 * constructor. The constructor appends doc, img, other or allfolder to the base path, and any
 * other type leaves the bare base path. The request is sent as GET with the open token as a
 * header.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.json.JSONObject;

/**
 * 
 * 群文件列表请求，按 type 选择不同的列表接口
 *
 */
public class ListMessageFileNewRequest extends Request {

	// 文件类型 ，文档
	public static final int TYPE_DOC = 0;

	// 文件类型 ，图片
	public static final int TYPE_IMAGE = 1;
	// 文件类型 ，其他
	public static final int TYPE_OTHER = 4;
	// 文件夹文件
	public static final int TYPE_ALL_FOLDER = 5;

	public String groupId;

	public String sort;

	public int offset = 0;

	public int limit = 20;

	public int type;

	public ListMessageFileNewRequest(int type) {
		this.type = type;
		setUrl();
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("groupId", groupId);
		if (!StringUtils.isStickBlank(sort)) {
			jsonObject.put("sort", sort);
		}
		// offset and limit are only written when they differ from their defaults of 0 and 20. A
		// first page of 20 therefore sends just groupId plus sort when sort is not blank.
		if (offset != 0) {
			jsonObject.put("offset", offset);
		}
		if (limit != 20) {
			jsonObject.put("limit", limit);
		}
		return jsonObject;
	}

	@Override
	public Pair[] getParams() {
		// Unlike the JSON body, the pair form always carries all four values, defaults included.
		return Pair.p("groupId", groupId).p("sort", sort).p("offset", offset).p("limit", limit).get();
	}

	private void setUrl() {
		String url = "docrest/v1/group/file/list/";
		if (type == TYPE_DOC) {
			url += "doc";
		}
		if (type == TYPE_IMAGE) {
			url += "img";
		}
		if (type == TYPE_OTHER) {
			url += "other";
		}
		if (type == TYPE_ALL_FOLDER) {
			url += "allfolder";
		}
		setTypeAndAction(TYPE_NORMAL, url);
	}

	@Override
	public void genMetaData() {
		setMethod("GET");
	}

	@Override
	public Pair[] getHeaderParams() {
		return Pair.p("openToken", HttpRemoter.openToken).get();
	}

}

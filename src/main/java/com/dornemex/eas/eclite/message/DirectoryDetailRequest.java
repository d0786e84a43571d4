package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches a page of the files in one folder of a group; answered by FolderResponse.
 */
public class DirectoryDetailRequest extends Request {

	public String fileId;
	public String groupId;
	public int offset;
	public int limit = 20;

	@Override
	public void genMetaData() {
		setMethod(METHOD_GET);
		setTypeAndAction(TYPE_NORMAL, "docrest/v1/group/folder/list");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("fileId", fileId).p("groupId", groupId).p("offset", offset).p("limit", limit).get();
	}

	@Override
	public Pair[] getHeaderParams() {
		return Pair.p("openToken", HttpRemoter.openToken).get();
	}
}

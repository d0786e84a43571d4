package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches a page of a group's folders and files; folders are paged by folderOffset, files by fileOffset.
 */
public class AllFilesListRequest extends Request {

	public String groupId;
	public int fileOffset;
	public int folderOffset;
	public int limit = 20;

	@Override
	public void genMetaData() {
		setMethod(METHOD_GET);
		setTypeAndAction(TYPE_NORMAL, "docrest/v1/group/file/list/all");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("fileOffset", fileOffset).p("folderOffset", folderOffset).p("limit", limit).get();
	}

	@Override
	public Pair[] getHeaderParams() {
		return Pair.p("openToken", HttpRemoter.openToken).get();
	}
}

package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Creates a folder in the files of a group.
 */
public class CreateDirectoryRequest extends Request {

	public String groupId;
	public String name;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_NORMAL, "docrest/v1/group/folder/create");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("name", name).get();
	}

	@Override
	public Pair[] getHeaderParams() {
		return Pair.p("openToken", HttpRemoter.openToken).get();
	}
}

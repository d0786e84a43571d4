/*
 * Turns MyFileRequest into a GET request in key-value mode. genMetaData sets TYPE_NORMAL with the
 * stored actionPath, and getParams sends groupId, the two offsets, limit and sort as pairs. Paging
 * defaults to folder and file offsets of 0 with a limit of 20.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;

public class MyAllFileRequest extends MyFileRequest {
	
	public static final int TYPE_DOC=0;
	public static final int TYPE_IMAGE=1;
	public static final int TYPE_OTHER=4;//其他
	public static final int TYPE_ALL=-1;
	public String groupId;
	public String sort;
	public int folderOffset=0;
	public int fileOffset=0;
	public int limit=20;

	public MyAllFileRequest(String url, String actionPath) {
		super(url, actionPath);
	}

	public MyAllFileRequest(String actionPath) {
		super(actionPath);
	}
	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("folderOffset",folderOffset).p("fileOffset", fileOffset)
				.p("limit", limit).p("sort", sort).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_NORMAL, actionPath);
		setMethod("GET");
		setMode(MODE_KEY_VALUE);
	}

}

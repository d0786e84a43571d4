/*
 * Splits the files of the last seven days into an unread list and a read list, each decoded into
 * KdFileInfo objects.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Files of the last seven days: data{unreadList[],readList[]}.
 */
public class SevenDayFileResponse extends Response {

	public List<KdFileInfo> unreadList = new ArrayList<KdFileInfo>();
	public List<KdFileInfo> readList = new ArrayList<KdFileInfo>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		// Without data, both lists stay empty.
		if (data == null) {
			return;
		}
		JSONArray unread = data.optJSONArray("unreadList");
		// A missing unreadList or readList is treated as empty, because the loop condition checks
		// for null first.
		for (int i = 0; unread != null && i < unread.length(); i++) {
			unreadList.add(new KdFileInfo(unread.getJSONObject(i)));
		}
		JSONArray read = data.optJSONArray("readList");
		for (int i = 0; read != null && i < read.length(); i++) {
			// Each element must be an object, or getJSONObject throws and decoding stops.
			readList.add(new KdFileInfo(read.getJSONObject(i)));
		}
	}
}

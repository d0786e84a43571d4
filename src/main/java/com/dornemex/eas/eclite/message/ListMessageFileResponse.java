/*
 * Collects the files of a group into fileList, accepting data either as a bare array or as an
 * object with a list array.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Files of a group: data[list of file] or data{list}.
 */
public class ListMessageFileResponse extends Response {

	public List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONArray list = json.optJSONArray("data");
		// Falls back to data.list only when data is an object.
		if (list == null && json.optJSONObject("data") != null) {
			list = json.getJSONObject("data").optJSONArray("list");
		}
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				// Each element must be an object, or getJSONObject throws; files decoded up to
				// that point remain in the list.
				fileList.add(new KdFileInfo(list.getJSONObject(i)));
			}
		}
	}
}

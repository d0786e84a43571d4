/*
 * Decodes the files of a group folder, plus the folder's name and id, into public fields. It
 * accepts data either as an object with folderName, folderId and list, or as a bare array of
 * files.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The files of a folder: data{folderId,folderName,list}.
 */
public class FolderResponse extends Response {

	public List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();
	public String foloderName;
	public String folderId;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// Name and id are read only when data is an object; with an array they stay null.
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			foloderName = getString(data, "folderName");
			folderId = getString(data, "folderId");
		}
		// optJSONArray returns null when data is an object, which leads to the list lookup below.
		JSONArray list = json.optJSONArray("data");
		if (list == null && json.optJSONObject("data") != null) {
			list = json.getJSONObject("data").optJSONArray("list");
		}
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				// Each element must be an object, or getJSONObject throws and decoding stops.
				fileList.add(new KdFileInfo(list.getJSONObject(i)));
			}
		}
	}
}

/*
 * Registers one or more files with the document service. The request sends form parameters: "file"
 * holds Gson-serialized JSON of FileInfo entries, and "needDetail" holds the flag fixed at
 * construction. Callers add files with addFileInfos or addFileInfo before sending, and both
 * methods keep the KdFileInfo list that parse may return. parse first checks errCode. When detail
 * was requested, it wraps the first returned FileDetail in a new KdFileInfo. Otherwise it copies
 * the server's fileIds onto the kept entries, matching them by tpFileId.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.FileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenKdFileRequest extends Request<List<KdFileInfo>> {

	public final static String InterfaceUrl = "/docrest/tp/file/create?lappName=document";

	/**
	 * Form parameters returned by getParams; "needDetail" is always present, while "file" appears
	 * only after a file is added.
	 */
	private HashMap<String, String> mParamMap = new HashMap<String, String>();
	private List<KdFileInfo> mKdFileInfos;
	/**
	 * Chooses which branch parse takes, and always matches the needDetail value placed in the
	 * form.
	 */
	private boolean mNeedFileDetail;

	public GenKdFileRequest(Response.Listener<List<KdFileInfo>> listener) {
		super(1, UrlUtils.createNormalUrl(InterfaceUrl), listener);
		mParamMap.put("needDetail", String.valueOf(false));
		mNeedFileDetail = false;
	}
	
	public GenKdFileRequest(Response.Listener<List<KdFileInfo>> listener, boolean needFileDetail) {
		super(1, UrlUtils.createNormalUrl(InterfaceUrl), listener);
		mParamMap.put("needDetail", String.valueOf(needFileDetail));
		mNeedFileDetail = needFileDetail;
	}

	/**
	 * Null or empty input returns early and leaves any earlier "file" parameter and list as they
	 * were. The caller's list reference is stored as is, so parse later writes fileIds into the
	 * caller's own KdFileInfo objects.
	 */
	public void addFileInfos(List<KdFileInfo> fileInfos) {
		if (fileInfos == null || fileInfos.isEmpty()) {
			return;
		}

		mKdFileInfos = fileInfos;
		List<FileInfo> fileInfosList = new ArrayList<FileInfo>();
		for (KdFileInfo kdFileInfo : mKdFileInfos) {
			fileInfosList.add(kdFileInfo.getFileInfo());
		}

		// Wrapping the list in JsonClass produces JSON shaped like {"file":[...]} rather than a
		// bare array.
		JsonClass jc = new JsonClass();
		jc.file = fileInfosList;
		mParamMap.put("file", new Gson().toJson(jc));
	}

	/**
	 * This replaces any "file" param set earlier and sets mKdFileInfos to a list holding only this entry.
	 */
	public void addFileInfo(KdFileInfo kdFileInfo) {
		if (kdFileInfo == null) {
			return;
		}

		JsonClass jc = new JsonClass();
		jc.file = new ArrayList<FileInfo>();
		jc.file.add(kdFileInfo.getFileInfo());
		mParamMap.put("file", new Gson().toJson(jc));
		mKdFileInfos = new ArrayList<KdFileInfo>();
		mKdFileInfos.add(kdFileInfo);
	}

	@Override
	public Map<String, String> getParams() {
		return mParamMap;
	}

	@Override
	protected List<KdFileInfo> parse(String data) throws ParseException {
		try {
			JSONObject jsonObject = new JSONObject(data);

			// optInt yields 0 when errCode is absent, so a body without it is treated as success.
			int errCode = jsonObject.optInt("errCode");
			if (errCode != 0) {
				// 服务器端返回错误
				throw new ParseException(new Exception("server error"));
			}

			JSONArray dataObj = jsonObject.optJSONArray("data");
			// An absent or non-array "data" value returns null instead of throwing.
			if (dataObj == null) {
				return null;
			}

			if (mNeedFileDetail) {
				// 将json字符串中的文件详情信息, 转换成 List<FileDetail>
				List<FileDetail> fileDetails = new Gson().fromJson(dataObj.toString(), new TypeToken<List<FileDetail>>(){}.getType());
				List<KdFileInfo> results = new ArrayList<KdFileInfo>();
				
				// Only the first detail is used, so a data array of two details still yields a
				// one-element list. An empty array makes get(0) throw, which surfaces as a
				// ParseException.
				KdFileInfo kdFileInfo = new KdFileInfo();
				kdFileInfo.updateFileDetail(fileDetails.get(0));
				results.add(kdFileInfo);
				return results;
			} else {
				// 将 data 数组的 json 转换为List<JsonFileInfo>, 按 tpFileId 回填 fileId
				List<JsonFileInfo> jsonFileInfos = new Gson().fromJson(dataObj.toString(),
						new TypeToken<List<JsonFileInfo>>() {
						}.getType());

				for (JsonFileInfo jsonFileInfo : jsonFileInfos) {
					for (KdFileInfo kdFileInfo : mKdFileInfos) {
						// Matching ignores case. Each returned entry updates only the first kept
						// file with the same tpFileId, and kept files with no match keep their
						// previous fileId.
						if (jsonFileInfo.tpFileId.equalsIgnoreCase(kdFileInfo
								.getTpFileId())) {
							kdFileInfo.setFileId(jsonFileInfo.fileId);
							break;
						}
					}
				}
				// Returns the list passed to addFileInfos, or the one built by addFileInfo, updated in place.
				return mKdFileInfos;

			}
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Serialization holder whose single field becomes the "file" key.
	 */
	protected class JsonClass {
		@SerializedName("file")
		List<FileInfo> file;
	}

	/**
	 * Shape of each element of the data array in the non-detail branch.
	 */
	protected class JsonFileInfo implements IProguardKeeper {
		@SerializedName("tpFileId")
		String tpFileId;
		@SerializedName("fileId")
		String fileId;
	}

	@Override
	protected boolean handleRawResultData() {
		return true;
	}
}

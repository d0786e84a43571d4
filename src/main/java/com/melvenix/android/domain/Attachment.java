/*
 * Models a file attachment that moves through several routes: the JSONObject constructor, Gson in
 * fromJson and the two cursor readers, and Android Parcel for passing between components. The
 * parcel path carries only fileName, fileId, url, contentType, downCount, fileSize, uploadTime,
 * localPath and network, in a fixed order that writeToParcel and CREATOR must share. The cursor
 * readers take the base object from a stored "json" column and then set a few fields from other
 * columns.
 */
package com.melvenix.android.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

public class Attachment extends BaseType implements Parcelable, Serializable, IProguardKeeper{

	private String fileName;
	private String fileId;
	private String url;
	private String contentType;
	private int downCount;
	private long fileSize;
	private String timeline_id;
	private long fileTime;
	private String thumbUrl;

	private String from;

	private String localPath;

	private String network;

	private String downloadTime;

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumb) {
		this.thumbUrl = thumb;
	}

	public long getFileTime() {
		return fileTime;
	}

	public void setFileTime(long time) {
		this.fileTime = time;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	private long uploadTime;

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownCount() {
		return downCount;
	}

	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}

	public String getTimeline_id() {
		return timeline_id;
	}

	public void setTimeline_id(String timeline_id) {
		this.timeline_id = timeline_id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}

	public Attachment(JSONObject json) {
		fileId = json.optString("fileId");
		fileName = json.optString("fileName");
		contentType = json.optString("contentType");
		url = json.optString("url");
		downCount = json.optInt("downloadCount");
		fileSize = json.optLong("fileSize");
		// The object must not be null. optString turns a JSON null into the text "null", so that
		// and "" both mean no time and give 0; any other value must be a decimal long, e.g.
		// "12345" gives 12345, or parseLong throws NumberFormatException.
		if (json.optString("uploadTime").equals("null") || json.optString("uploadTime").equals("")) {
			uploadTime = 0;
		} else {
			uploadTime = Long.parseLong(json.optString("uploadTime"));
		}
	}

	public Attachment() {

	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in createFromParcel exactly; adding a field means
		// adding it in the same position in both.
		dest.writeString(fileName);
		dest.writeString(fileId);
		dest.writeString(url);
		dest.writeString(contentType);
		dest.writeInt(downCount);
		dest.writeLong(fileSize);
		dest.writeLong(uploadTime);
		dest.writeString(localPath);
		dest.writeString(network);
	}

	public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {

		@Override
		public Attachment createFromParcel(Parcel source) {
			// Reads back in the same order the values were written, through the setters.
			Attachment attachment = new Attachment();
			attachment.setFileName(source.readString());
			attachment.setFileId(source.readString());
			attachment.setUrl(source.readString());
			attachment.setContentType(source.readString());
			attachment.setDownCount(source.readInt());
			attachment.setFileSize(source.readLong());
			attachment.setUploadTime(source.readLong());
			attachment.setLocalPath(source.readString());
			attachment.setNetwork(source.readString());
			return attachment;
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};

	/**
	 * fromJson:(从Json串生成附件对象). <br/>
	 * 
	 * @param json
	 * @return
	 */
	public static Attachment fromJson(String json) {
		// Gson fills fields by their names, so the JSON keys must match names such as fileId and
		// timeline_id.
		return new Gson().fromJson(json, Attachment.class);
	}

	public static Attachment fromDocumentCursor(Cursor cursor) {
		// Values from the cursor columns are applied after Gson, so they replace anything the
		// stored JSON held for those fields.
		Attachment attachment = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Attachment.class);
		String downloadtime = cursor.getString(cursor.getColumnIndex("downloadTime"));
		attachment.setDownloadTime(downloadtime);
		return attachment;
	}

	public static Attachment fromAttachmentCursor(Cursor cursor) {
		// The base object comes from the json column, and the values set below from other columns
		// replace what it held.
		Attachment attachment = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Attachment.class);
		String timeline_id = cursor.getString(cursor.getColumnIndex("timelineId"));
		String realName = cursor.getString(cursor.getColumnIndex("realName"));
		String localPath = cursor.getString(cursor.getColumnIndex("comeFrom"));
		String network = cursor.getString(cursor.getColumnIndex("timelineId"));
		attachment.setTimeline_id(timeline_id);
		attachment.setLocalPath(realName);
		attachment.setFrom(localPath);
		attachment.setDownloadTime(network);
		return attachment;
	}
}

/*
 * Reads the result of an update check. The details of the new build are filled in only when the
 * server reports one.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class UpdateAppResponse extends Response {

	/**
	 * Kept as a string, as the server sends it.
	 */
	private String versionCode;
	private String packageName;
	private String version;
	private String channel;
	private String appName;
	private String description;
	private String checksum;
	private String downloadUrl;
	private boolean force;
	private boolean hasNew;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// Both a JSON null and an empty "data" value mean no update information, and every field
		// keeps its default.
		if (!bodyJSON.isNull("data")
				&& bodyJSON.optString("data").length() != 0) {
			JSONObject obj = bodyJSON.getJSONObject("data");
			hasNew = obj.optBoolean("hasNew");
			// When hasNew is false, all other fields stay null or false.
			if (hasNew) {
				// The opt getters give "" or false for missing fields.
				packageName = obj.optString("packageName");
				version = obj.optString("version");
				channel = obj.optString("channel");
				appName = obj.optString("appName");
				description = obj.optString("description");
				checksum = obj.optString("checksum");
				// downloadUrl, force and versionCode use strict getters, which throw JSONException
				// when the field is missing and so make decoding fail.
				downloadUrl = obj.getString("downloadUrl");
				force = obj.getBoolean("force");
				versionCode = obj.getString("versionCode");
			}
		}
	}
	

    public String getVersionCode() {
		return versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersion() {
		return version;
	}

	public String getChannel() {
		return channel;
	}

	public String getAppName() {
		return appName;
	}

	public String getDescription() {
		return description;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * true when the server marks the new build as required.
	 */
	public boolean isForce() {
        return force;
	}

	/**
	 * false both when the server reports no newer build and when data is empty.
	 */
	public boolean isHasNew() {
        return hasNew;
	}
}

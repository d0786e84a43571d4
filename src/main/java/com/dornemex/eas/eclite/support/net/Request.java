/*
 * Base for a request description. A subclass fills in type, action path, mode and optionally
 * method in genMetaData, which the constructor calls. It supplies the body and headers through
 * getParams, getPureJSON, getUploadFiles or getHeaderParams. The mode picks which of these carry
 * the body, and toString follows the same choice when printing. Response uses the same type
 * constants in isFakeMessage and isEMPServerMessage.
 */
package com.dornemex.eas.eclite.support.net;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.network.ProgressRequestBody;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

@Deprecated
public abstract class Request {

	/**
	 * Body encodings held in mode. Key-value is the default, and toString treats multipart like
	 * key-value when printing parameters.
	 */
	public static final int MODE_KEY_VALUE = 1;
	public static final int MODE_PURE_JSON = 2;
	public static final int MODE_MULTIPART = 3;

	/**
	 * Values for type. Response.isFakeMessage tests TYPE_FAKE, and both EMPServer values count as
	 * EMPServer in toString and in Response.isEMPServerMessage.
	 */
	public static final int TYPE_FAKE = -1;
	public static final int TYPE_EMPServer = 0;
	public static final int TYPE_EMPServer_COMMON = 1;
	public static final int TYPE_CLOUD = 2;
	public static final int TYPE_OPENServer = 3;
	public static final int TYPE_CLOUDOPEN = 5;
	public static final int TYPE_NORMAL = 6;
	public static final int TYPE_UPGRADE = 7;
    public static final int TYPE_ZLZ = 8;

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	protected int type;
	protected String actionPath;
	protected int mode = MODE_KEY_VALUE;

    protected String mMethod = METHOD_POST;

	private ProgressRequestBody.ProgressListener progressListener;



	/**
	 * genMetaData runs inside the base constructor, before a subclass's own field initializers
	 * have been assigned, so an override cannot rely on those fields yet.
	 */
	public Request() {
		genMetaData();
	}

	public HashMap<String, String> getUploadFiles() {
		return null;
	}

	public JSONObject getPureJSON() throws Exception {
		return null;
	}

	public abstract void genMetaData();

	public abstract Pair[] getParams();

	public String getActionPath() {
		// Adds a leading slash when it is missing, so "user/list" becomes "/user/list"; a null
		// path gives "/null" through string concatenation.
		return actionPath != null && actionPath.startsWith("/") ? actionPath : "/" + actionPath;
	}

	protected void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	public boolean isPureJSONRequestMode() {
		return mode == MODE_PURE_JSON;
	}

	public int getType() {
		return type;
	}

	protected void setType(int type) {
		this.type = type;
	}

	protected void setTypeAndAction(int type, String actionPath) {
		this.type = type;
		this.actionPath = actionPath;
	}

	protected void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("type:"
				+ (this.type != TYPE_EMPServer && this.type != TYPE_EMPServer_COMMON ? AndroidUtils.s(R.string.mcloud_end)
						: AndroidUtils.s(R.string.empserver_end)));
		sb.append(" actionPath");
		sb.append(":" + this.actionPath);
		try {
			// In pure JSON mode the JSON body is appended with no label. An exception from either
			// getter is printed, and the text built so far is still returned.
			if (mode == MODE_KEY_VALUE || mode == MODE_MULTIPART) {
				sb.append(" params:" + (getParams() != null ? Arrays.asList(getParams()) : ""));
			} else {
				sb.append(getPureJSON() != null ? getPureJSON().toString() : "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public Pair[] getHeaderParams() {
		return null;
	}

	public void setMethod(String method) {
		this.mMethod = method;
	}

	public String getMethod() {
		return mMethod;
	}

	public  ProgressRequestBody.ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressRequestBody.ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

}

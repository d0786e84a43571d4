/*
 * Builds file-service requests whose JSON body is built up by setters. Each JSON-backed setter
 * stores its value in a field and also writes it into jsonobject under a fixed key. getPureJSON
 * and getEntity both read that same object. The constructors take the action path and optionally a
 * host; getSendPath joins scheme, host and path.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.config.MelvenixConfiguration;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFileRequest extends Request {

	public static final int TYPE_DOC=0;
	public static final int TYPE_IMAGE=1;
	public static final int TYPE_OTHER=4;//其他
	public static final int TYPE_ALL=-1;
	private String fileExt;//文件的拓展类型名,带点
	private String networkId;
	private int pageSize;
	private String fileID;
	private String dedicatorId;
	private int pageIndex;
	/**
	 * Host used by getSendPath; the one-argument constructor leaves it null.
	 */
	private String url;
	protected String actionPath;
	private boolean desc;
	private String filter;
	private int sort;
	private String docBoxId;
	private String threadId;
	private String ownerId;
	/**
	 * The request body, created in both constructors so setters always find it non-null.
	 */
	private JSONObject jsonobject;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	/**
	 * Returns an empty array rather than null; in this class the data travels only in the JSON
	 * body.
	 */
	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	/**
	 * Reads actionPath when called, so a path changed through setActionPath only takes effect if
	 * it is set before genMetaData runs.
	 */
	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_NORMAL, actionPath);
	}

	/**
	 * Returns the live object rather than a copy, so setter calls made after this still change the
	 * body.
	 */
	@Override
	public JSONObject getPureJSON() throws Exception {
		return jsonobject;
	}
	
	@Override
	public String getActionPath() {
		return actionPath;
	}
	@Override
	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	public MyFileRequest(String url, String actionPath) {
		super();
		this.url=url;
		this.actionPath = actionPath;
		jsonobject=new JSONObject();
	}
	
	public MyFileRequest(String actionPath) {
		super();
		this.actionPath = actionPath;
		jsonobject=new JSONObject();
	}

	/**
	 * Serializes the current body. For example, setPageIndex(2) followed by setPageSize(20) gives
	 * {"pageIndex":2,"pageSize":20}, though the key order is not guaranteed.
	 */
	public String getEntity() {
		return jsonobject.toString();
	}

	public String getSendPath() {
		return ((MelvenixConfiguration.isHttps) ? "https://" : "http://")+url+actionPath;
	}

	public String getNetworkId() {
		return networkId;
	}
	/**
	 * Each JSON-backed setter keeps its field and its body key in step. JSONException is declared
	 * because JSONObject.put declares it.
	 */
	public void setNetworkId(String networkId) throws JSONException {
		this.networkId = networkId;
		jsonobject.put("networkId", networkId);
	}


	public int getPageSzie() {
		return pageSize;
	}
	public void setPageSize(int pagesize) throws JSONException {
		this.pageSize = pagesize;
		jsonobject.put("pageSize", pagesize);
	}

	public String getFileID() {
		return fileID;
	}
	public void setFileID(String fileID) throws JSONException {
		this.fileID = fileID;
		// The body key is "fileId", spelled differently from the field fileID.
		jsonobject.put("fileId", fileID);
	}
	
	/**
	 * Writes only to the body; no field keeps this value, so there is no getter for it.
	 */
	public void setSaveType(String type) throws JSONException
	{
		jsonobject.put("saveType", type);
	}

	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) throws JSONException {
		this.pageIndex = pageIndex;
		jsonobject.put("pageIndex", pageIndex);
	}
	/**
	 * Body-only, like setSaveType; a later call overwrites the earlier "type" value.
	 */
	public void setType(String type) throws JSONException {
		jsonobject.put("type", type);
	}
	
	/**
	 * Stored in the body as a JSON number, unlike the string-valued "type".
	 */
	public void setQryType(int type) throws JSONException {
		jsonobject.put("qryType", type);
	}


	public boolean isDesc() {
		return desc;
	}

	public void setDesc(boolean desc) throws JSONException {
		this.desc = desc;
		jsonobject.put("desc", desc);
	}

	public String getFilter() {
		return filter;
	}

	/**
	 * Passing null removes "filter" from the body, because JSONObject.put treats a null value as
	 * removal; the other String setters behave the same way.
	 */
	public void setFilter(String filter) throws JSONException {
		this.filter = filter;
		jsonobject.put("filter", filter);
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) throws JSONException {
		this.sort = sort;
		jsonobject.put("sort", sort);
	}

	public String getDocBoxId() {
		return docBoxId;
	}

	public void setDocBoxId(String docBoxId) throws JSONException {
		this.docBoxId = docBoxId;
		jsonobject.put("docBoxId", docBoxId);
	}

	public String getThreId() {
		return threadId;
	}

	/**
	 * Writes the field read by getThreId and the body key "threadId".
	 */
	public void setThreadId(String threadId) throws JSONException {
		this.threadId = threadId;
		jsonobject.put("threadId", threadId);
	}
	
	
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) throws JSONException {
		this.ownerId = ownerId;
		jsonobject.put("ownerId", ownerId);
	}

	public String getDedicatorId() {
		return dedicatorId;
	}
	public void setDedicatorId(String dedicatorId) throws JSONException {
		this.dedicatorId = dedicatorId;
		jsonobject.put("dedicatorId", dedicatorId);
	}

	public String getFileExt() {
		return fileExt;
	}
	public void setFileExt(String fileExt) throws JSONException {
		this.fileExt = fileExt;
		jsonobject.put("fileExt", fileExt);
	}

	
	
	
}

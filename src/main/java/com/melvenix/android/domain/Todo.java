package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Todo implements Serializable {

	private int undoCount = 0;
	private int doneCount = 0;
	private int ignoreCount = 0;
	private int itemstotal = 0;
	private boolean success;
	private String errormsg = "";

	private List<TodoMessage> items;

	public Todo() {

	}

	public Todo(JSONObject jsonObject) throws WeiboException {
		constructJson(jsonObject);
	}

	/**
	 * A string that is not valid JSON is turned into a WeiboException whose message also carries
	 * the raw input, which helps with debugging.
	 */
	public Todo(String jsonString) throws WeiboException {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + jsonString, e);
		}
		constructJson(jsonObject);
	}

	public void setItems(List<TodoMessage> items) {
		this.items = items;
	}

	public int getUndoCount() {
		return undoCount;
	}

	public void setUndoCount(int undoCount) {
		this.undoCount = undoCount;
	}

	public int getDoneCount() {
		return doneCount;
	}

	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}

	public int getIgnoreCount() {
		return ignoreCount;
	}

	public void setIgnoreCount(int ignoreCount) {
		this.ignoreCount = ignoreCount;
	}

	public int getItemstotal() {
		return itemstotal;
	}

	public void setItemstotal(int itemstotal) {
		this.itemstotal = itemstotal;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public List<TodoMessage> getItems() {
		return items;
	}

	/**
	 * A null object is refused. Any missing key falls back to the opt defaults: false, 0 or an
	 * empty string.
	 */
	private void constructJson(JSONObject obj) throws WeiboException {
		if (obj == null) {
			throw new WeiboException(AndroidUtils.s(R.string.todo_1));
		}
		success = obj.optBoolean("success");
		undoCount = obj.optInt("undoCount");
		doneCount = obj.optInt("doneCount");
		ignoreCount = obj.optInt("ignoreCount");
		itemstotal = obj.optInt("itemstotal");
		errormsg = obj.optString("errormsg");

		JSONArray json_message = obj.optJSONArray("items");
		// If "items" is missing or empty, items stays null instead of becoming an empty list, so
		// readers of getItems must check for null.
		if (json_message != null && json_message.length() > 0) {
			items = new ArrayList<TodoMessage>();
			for (int i = 0; i < json_message.length(); i++) {
				items.add(new TodoMessage(json_message.optJSONObject(i)));
			}
		}
	}

	/**
	 * Reads "success" as a string, so both a JSON boolean true and the text "true" give true. Any
	 * other value gives false, as does a value that StringUtils.hasText rejects.
	 */
	static Boolean UpdateIsSuc(String data) throws WeiboException {
		JSONObject obj;
		try {
			obj = new JSONObject(data);
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + data, e);
		}
		String success = obj.optString("success");
		if (!StringUtils.hasText(success))
			return false;
		return success.equals("true") ? true : false;
	}
}

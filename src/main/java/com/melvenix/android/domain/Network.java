/*
 * Models an organization of type company, community or team, built from a JSON object or string,
 * or from a JSON array of them, or round-tripped through Gson for a database column named "json".
 * A static map, CACHE, holds lists of networks for the whole process. addNetworks writes only
 * under the ALL key, and the getters hand back the stored list itself. Identity is by id alone,
 * since both equals and hashCode use only that field.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.melvenix.android.exception.WeiboException;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network extends BaseType implements Serializable, IProguardKeeper {
	public static final String COMPANY = "COMPANY";// 公司团队
	public static final String COMMUNITY = "COMMUNITY";// 小组公司
	public static final String TEAM = "TEAM";// 小组

	public static final String ALL = "ALL";// 全部组织结构
	
	/**
	 * Shared mutable HashMap with no locking in this class; each put replaces a whole list, and a
	 * type that was never put returns null.
	 */
	public static final HashMap<String,List<Network>> CACHE = new HashMap<String,List<Network>>();

	/**
	 * Only the TEAM type gives true; an empty or any other type gives false.
	 */
	public boolean ifNeedShowTipsTop(){
		return TEAM.equals(type)?true:false;
	}
	
	/**
	 * Defaults to "" so a freshly built Network has no null strings; id must stay non-null because
	 * hashCode dereferences it.
	 */
	public String id = "";
	public String name = "";
	public String logo_url = "";
	public String sub_domain_name = "";
	public String url = "";
	public String type = "";	
	public String parentId="";
	public String isALLowInto="";
	public String inviter="";
	public String code="";
	public Integer message_count = 0;	

	/** 当前用户是否在该公司的管理员 */
	public boolean isAdmin = false;

	public Network() {

	}

	/**
	 * A parse failure becomes a WeiboException whose message has the raw input appended after the
	 * parser's text.
	 */
	public Network(String json) throws WeiboException {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + json, e);
		}
		constructJson(jsonObject);
	}
	
	public Network(JSONObject json){
		constructJson(json);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setSub_domain_name(String sub_domain_name) {
		this.sub_domain_name = sub_domain_name;
	}

	public String getSub_domain_name() {
		return sub_domain_name;
	}

	/**
	 * Missing keys become "" through optString and isAdmin defaults to false; message_count is not
	 * read and keeps 0. The argument must be non-null, since the first optString call dereferences
	 * it.
	 */
	private void constructJson(JSONObject json) {
		this.id = json.optString("id");
		this.name = json.optString("name");
		this.logo_url = json.optString("logo_url");
		this.url = json.optString("url");
		this.sub_domain_name = json.optString("sub_domain_name");
		this.type = json.optString("type");
		this.parentId = json.optString("parentId");
		this.isALLowInto = json.optString("isALLowInto");
		this.inviter = json.optString("inviter");
		this.code = json.optString("code");
		this.isAdmin = json.optBoolean("isAdmin", false);
	}

	public static List<Network> constructNetworks(String json)
			throws WeiboException {
		try {
			JSONArray list = new JSONArray(json);
			return constructNetworks(list);
		} catch (JSONException jsonex) {
			throw new WeiboException(jsonex.getMessage() + ":" + json, jsonex);
		}
	}

	/**
	 * Each element goes through the JSONObject constructor; a non-object element gives null from
	 * optJSONObject, which constructJson then dereferences.
	 */
	public static List<Network> constructNetworks(JSONArray list)
			throws WeiboException {
		int size = list.length();
		List<Network> networks = new ArrayList<Network>(size);
		for (int i = 0; i < size; i++) {
			networks.add(new Network(list.optJSONObject(i)));
		}
		return networks;
	}

	/**
	 * Gson fills fields by name without calling constructJson; keys missing from the text keep the
	 * field initializer defaults.
	 */
	public static Network fromJson(String json) {
		return new Gson().fromJson(json, Network.class);
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Reads the JSON that toJson produced from the column named "json" at the cursor's current
	 * row.
	 */
	public static Network fromCursor(Cursor cursor) {

		return new Gson().fromJson(cursor.getString(cursor
				.getColumnIndex("json")), Network.class);

	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when ids match, including both null; name, type and the other fields are ignored,
		// so two entries with one id count as one in sets and lookups.
		return obj == null ? false
				: this == obj ? true
						: ((obj instanceof Network) && (this.id == null ? ((Network) obj).id == null
								: this.id.equals(((Network) obj).id)));
	}

	@Override
	public String toString() {
		// Always yields an empty string, so string concatenation with a Network adds nothing.
		return "";
	}

	public static List<Network> getNetwroks(String type){
		return CACHE.get(type);
	}

	public static List<Network> getNetwroks(){
		return CACHE.get(ALL);
	}

	/**
	 * Stores the caller's list reference under ALL, so later changes to that list show through
	 * getNetwroks().
	 */
	public static void addNetworks(List<Network> networks) {
			CACHE.put(ALL,networks);
	}
}

/*
 * Holds one organization-tree record, either a department or a person, with public fields that
 * also have getters and setters. It can be built from a person JSON object, from Gson JSON text,
 * or from the "json" column of a database cursor. equals compares ids, and firstTop and
 * lastFirstPos keep list scroll positions.
 */
package com.dornemex.eas.eclite.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

public class OrgInfo extends BaseType implements Serializable, IProguardKeeper {
	
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String weight;
	public String parentId;
	public String personCount;
	public boolean isLeaf; // 是否是最后一级人员
	public String personId; // 人员id
	public String job; //人员所在的部门岗位
	public int isPartJob; //是否是兼职， 1 是兼职；0 是非兼职（主职）
	public int orgUserType; // 领导：1 |  普通人：0
	
	
	
	public int firstTop; // 第一个显示的记录在屏幕上的用于滚动的row
	public int lastFirstPos;  // 上次点击进入的记录在屏幕上的位置
	
	public OrgInfo(){
	}
	
	/**
	 * Sets only the person fields; id, name, parentId and the others stay null. A job given as the
	 * text "null" is turned into a real null.
	 */
	public OrgInfo(JSONObject user) {
		personId = user.optString("personId");
		job = user.optString("job");
		if("null".equals(job)){
			job = null;
		}
		// optInt gives 0 for missing keys, so such a record counts as a main job and not a leader.
		isPartJob = user.optInt("isPartJob");
		orgUserType=user.optInt("orgUserType");
	}

	public boolean isLeader(){
		return orgUserType==1;
	}

	public boolean isParttimeJob(){
		return isPartJob==1;
	}

	public boolean isPerson(){
		// optString gives "" for a missing personId, so records without one are not persons.
		return !TextUtils.isEmpty(personId);
	}
	
	public boolean isLeaf() {
		return isLeaf;
	}
	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getWeight() {
        return weight;
    }
    public void setWeight(String weight) {
        this.weight = weight;
    }
    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPersonCount() {
		return personCount;
	}
	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}
	
    @Override
	public boolean equals(Object obj) {
		// Two records with the same non-null id are equal; when this record's id is null, the
		// superclass equals decides.
		if(obj != null && obj instanceof OrgInfo){
			if(id != null){
				return id.equals(((OrgInfo)obj).id);
			}
		}
		return super.equals(obj);
	}
    
	public static OrgInfo fromJson(String json) {
		return new Gson().fromJson(json, OrgInfo.class);
	}
	
	public static OrgInfo fromCursor(Cursor cursor) {
		// The cursor must be on a row and have a "json" column; the row is decoded by Gson the
		// same way as fromJson.
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, OrgInfo.class);
	}
}

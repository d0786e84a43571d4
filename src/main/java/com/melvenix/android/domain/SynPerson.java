/*
 * Describes one contact record that can be read from JSON with Gson and turned into ContentValues
 * for a database row. Gson fills the public fields by their own names, while toCotentValues
 * renames some of them to column keys. Callers decide with one flag whether the alias fields go
 * into the row.
 */
package com.melvenix.android.domain;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.galvonex.request.IProguardKeeper;

public class SynPerson extends BaseType implements IProguardKeeper {
	
	public String 	id; //联系人ID
	public String 	wbUserId; //用户的微博ID
	public String 	name; //姓名
	public String 	department; //部门信息
	public String 	photoUrl; //头像
	public String      defaultPhone;
	public int 		status;	//用户状态
	public int 	    extStatus; //是否是微博用户
	public String 	fullPinyin; //拼音，含简拼
	public int			isAdmin 	= 0;  //是否是管理员
	public String activeTime;	//注册时间
	public String 	eid;	//企业ID
	public String 	oid;	//部门ID
	public String 	updateTime;	//更新时间
	public String 	jobTitle; //职务信息
	public int 		gender;		//性别
	public String 	remark;	//备注
	public String 	company;	//公司信息
	public int count; //默认为0
    public String remark_name; // 别名
    public String remark_companyname; // 别名公司名

	/**
	 * Builds a fresh row map on each call. Some keys differ from the field names: id goes to
	 * "personId", fullPinyin to "pinyin" (trimmed), extStatus to "extstatus" and isAdmin to
	 * "manager". updateTime and count are never written.
	 */
	public ContentValues toCotentValues(boolean changeExtraInfo) {
        ContentValues values = new ContentValues();
        values.put("wbUserId", wbUserId);
        values.put("personId", id);
        values.put("pinyin", trim(fullPinyin));
        values.put("company", company);
        values.put("department", department);
        values.put("extstatus", extStatus);
        values.put("photoUrl", photoUrl);
        values.put("defaultPhone", defaultPhone);
        values.put("name", name);
        values.put("status", status);
        values.put("activeTime", activeTime);
        values.put("eid", eid);
        values.put("jobTitle", jobTitle);
        values.put("gender", gender);
        values.put("remark", remark);
        values.put("manager", isAdmin);
        values.put("oid", oid);
        // When the flag is false the two alias keys are left out, so an update with these values
        // does not touch those columns.
        if(changeExtraInfo){
            values.put("remark_name", remark_name);
            values.put("remark_companyname", remark_companyname);
        }
        return values;
    }

	/**
	 * Returns null unchanged so a missing pinyin is stored as null instead of throwing.
	 */
	private String trim(String str) {
		return str == null ? null : str.trim();
	}
	

    /**
     * The JSON keys must match the field names here (for example "id" and "fullPinyin"), not the
     * column keys used in toCotentValues.
     */
    public static SynPerson fromJson(String str) {
		Gson gson = new Gson();
		
		return gson.fromJson(str, SynPerson.class);
	}
}

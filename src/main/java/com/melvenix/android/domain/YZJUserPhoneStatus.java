/*
 * Parses contact phone/status pairs from org.json data: the constructor reads one object with
 * optString/optBoolean, and getAllPhonesStatus maps each array element through it into a list.
 */
package com.melvenix.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YZJUserPhoneStatus implements Serializable{

	/*
	 * 联系人手机号及其状态
	 {"status":[
     {"phone":"PHONE","status":true}]}
	 */

	public String phone;
	public boolean status;
	
	public YZJUserPhoneStatus(JSONObject jo){
		if(jo != null){
			phone = jo.optString("phone");
			status = jo.optBoolean("status");
		}
	}
	
	public static List<YZJUserPhoneStatus> getAllPhonesStatus(JSONArray ja){
		
		if(ja != null && ja.length() > 0){
			List<YZJUserPhoneStatus> status = new ArrayList<YZJUserPhoneStatus>();
			for(int i = 0; i<ja.length(); i++){
				YZJUserPhoneStatus item = new YZJUserPhoneStatus(ja.optJSONObject(i));
				// The item itself is never null; phone is null only when the element was not a
				// JSON object, so such entries are dropped.
				if(item != null && item.phone != null){
					status.add(item);
				}
			}
			return status;
		}else{
			// A null or empty array yields null rather than an empty list.
			return null;
		}
	}
}

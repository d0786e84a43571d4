/*
 * CRM contact with public fields, built either from explicit values or from a JSON object.
 */
package com.galvonex.domain;

import org.json.JSONObject;

public class CRMContactBean {
	public String appId;
	public String id;
	public String companyName;
	public String responsiblePersonName;
	public int status;
	public String urlParam;
	
	
	public CRMContactBean(String appId,String id,String companyName,String responsiblePersonName,int status,String urlParam){
		super();
		this.appId=appId;
		this.id=id;
		this.companyName=companyName;
		this.responsiblePersonName=responsiblePersonName;
		this.status=status;
		this.urlParam=urlParam;
	}
	
	/**
	 * The JSON keys differ from the field names; for example, customerName fills companyName.
	 * optString gives "" and optInt gives 0 for an absent key, so a missing followStatus leaves
	 * status at 0.
	 */
	public CRMContactBean(JSONObject json) {
		id = json.optString("id");
		companyName = json.optString("customerName");
		responsiblePersonName = json.optString("chargeUserName");
		status = json.optInt("followStatus");
		urlParam = json.optString("urlParam");
	}
}

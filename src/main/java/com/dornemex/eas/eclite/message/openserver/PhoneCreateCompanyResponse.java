/*
 * Reads eid from "data" and returns early when "data" is missing or JSON null. When the error code
 * is one of the two enterprise-existed codes, it also builds a CompanyContact from the same data
 * object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class PhoneCreateCompanyResponse extends Response {
	public String eid;
	/**
	 * @Fields company 推荐企业的biz内容。该域仅在创建失败( error == ERR_CODE_ENTERPRISE_EXISTED )时有效，
	 */
	public CompanyContact company;
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		if(!bodyJSON.has("data") || bodyJSON.isNull("data")){
			return;
		}
		JSONObject o = bodyJSON.getJSONObject("data");
		
		if(o != null){
			eid = o.optString("eid");
			// The if has no braces, so only the company assignment depends on the error code; eid
			// is read in every case.
			if(getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED || getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED_YZJ)
			company = new CompanyContact(o);
		}
	}
}

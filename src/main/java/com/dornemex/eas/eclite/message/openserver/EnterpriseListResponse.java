/*
 * Parses the enterprise list from the "data" array and sorts each enterprise by the status of its
 * embedded person. Status 1 goes to enterprises, status 3 goes to enteringPrises, and other
 * statuses are dropped. decodeBody fills this instance, while decodeParse builds a fresh instance
 * from a raw body and returns null on any exception.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonModel;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.utils.YZJLog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseListResponse extends Response {
	/**
	 * Holds enterprises whose person status is 1, or that carry no person object at all.
	 */
	private List<Enterprise> enterprises = new LinkedList<Enterprise>();
	// 状态为 3 的企业
	private List<Enterprise> enteringPrises = new LinkedList<Enterprise>();
	public EnterpriseListResponse() {

	}

	public List<Enterprise> getEnterprises() {
		return enterprises;
	}

	public void setEnterprises(List<Enterprise> enterprises) {
		this.enterprises = enterprises;
	}

	public List<Enterprise> getEnteringprises() {
		return enteringPrises;
	}

	public void setEnteringprises(List<Enterprise> enteringprises) {
		this.enteringPrises = enteringprises;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {

		if (bodyJSON.has("data") && !bodyJSON.isNull("data")) {
			JSONArray data = bodyJSON.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);

				Enterprise e = new Enterprise();
				e.id = o.optString("eid");
				e.name = o.optString("name");
				e.wbNetworkId = o.optString("wbNetworkId");

                // Defaults to 1, so an entry without a "person" object is placed in enterprises.
                int status = 1;
                if (o.has("person") && !o.isNull("person")) {
                    PersonModel p = PersonModel.parse(o.getJSONObject("person"));
                    e.userId = p.id;
                    e.personModels.add(p);
                    status = p.status;
                }
                e.status = status;
				// For example, a person with status 3 goes to enteringPrises, while status 2
				// matches neither branch and the enterprise is discarded.
				if (status == 1) {
					enterprises.add(e);
				}else if(status == 3){
					enteringPrises.add(e);
				}
			}
		}
	}

	/**
	 * Applies the same mapping as decodeBody, but through setters and getString, on a new
	 * instance. Any parse failure is logged and yields null rather than a partly filled result.
	 */
	public static EnterpriseListResponse decodeParse(JSONObject bodyJSON) throws Exception {
		EnterpriseListResponse result = null;
		try{
			result = new EnterpriseListResponse();
			if (bodyJSON.has("data") && !bodyJSON.isNull("data")) {
				JSONArray data = bodyJSON.getJSONArray("data");

				for (int i = 0; i < data.length(); i++) {
					Enterprise e = new Enterprise();
					JSONObject o = data.getJSONObject(i);
					e.setId(getString(o, "eid"));
					e.setName(getString(o, "name"));
					e.setWbNetworkId(getString(o, "wbNetworkId"));

					int status = 1;
					if (o.has("person") && !o.isNull("person")) {
						PersonModel p = PersonModel.parse(o.getJSONObject("person"));
						e.setUserId(p.id);
						e.personModels.add(p);
						status = p.status;
					}
					e.status = status;
					if (status == 1) {
						result.enterprises.add(e);
					}else if(status == 3){
						result.enteringPrises.add(e);
					}
				}
			}
		}catch (Exception ex){
			YZJLog.e("OpenSetPwdResponse","OpenSetPwdResponse:" +ex.getMessage());
			result = null;
		}
		return result;
	}
}

/*
 * Decodes a reply whose "data" array holds brand objects, turning each element into a
 * LightAppBrand through its parseFrom and appending it to appList in array order.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sub-brands of an app brand: data[list of LightAppBrand].
 */
public class AppGetChildBradnListResponse extends Response {

	public List<LightAppBrand> appList = new ArrayList<LightAppBrand>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONArray list = json.optJSONArray("data");
		// A missing or non-array "data" leaves appList empty, never null; an element that is not
		// an object makes getJSONObject throw out of decodeBody.
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				appList.add(LightAppBrand.parseFrom(list.getJSONObject(i)));
			}
		}
	}
}

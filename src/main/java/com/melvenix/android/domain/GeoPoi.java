/*
 * A point of interest parsed from JSON, given either as a string or as an object. Both
 * constructors share constructJson. A POI with a title and a location can be turned into an
 * Android Address.
 */
package com.melvenix.android.domain;

import android.location.Address;
import android.text.TextUtils;

import com.melvenix.android.exception.WeiboException;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoPoi implements Serializable {

	public String title;
	public String address;
	public String category;
	public Location location;
	public double _distance;

	public GeoPoi() {

	}

	/**
	 * Malformed text is rethrown as WeiboException. Its message has the parser message and the raw
	 * string joined by ":".
	 */
	public GeoPoi(String jsonStr) throws WeiboException {
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);

		} catch (JSONException jsone) {
			throw new WeiboException(jsone.getMessage() + ":" + jsonStr, jsone);
		}
		this.constructJson(json);
	}

	public GeoPoi(JSONObject json) throws WeiboException {
		this.constructJson(json);
	}

	private void constructJson(JSONObject json) throws WeiboException {
		title = json.optString("title");
		address = json.optString("address");
		category = json.optString("category");
		// optDouble gives NaN when "_distance" is missing or not numeric.
		_distance = json.optDouble("_distance");

		JSONObject locationJson = json.optJSONObject("location");
		// Left null when "location" is absent or is not an object. constructToAddress checks for
		// that.
		location = (locationJson != null) ? new Location(locationJson) : null;
	}

	/**
	 * Returns null when the POI has no title or no location. The Address uses the device's default
	 * locale.
	 */
	public Address constructToAddress() {
		Address address = null;
		if (!TextUtils.isEmpty(title) && location != null) {		// 只有有名称且有地理位置的POI才能构造地址
			address = new Address(Locale.getDefault());
			address.setLatitude(location.lat);
			address.setLongitude(location.lng);
			address.setFeatureName(title);
			// this.address is needed here because the local variable named address shadows the
			// field.
			address.setThoroughfare(this.address);
		}
		return address;
	}
	
}

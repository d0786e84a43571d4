/*
 * Holds a place's coordinates read from JSON; a missing or non-numeric lat or lng becomes NaN, not
 * 0.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Coordinates of a place (lat, lng).
 */
public class Location implements Serializable {
    public double lat;
    public double lng;

    public Location(JSONObject json) {
        lat = json.optDouble("lat");
        lng = json.optDouble("lng");
    }
}

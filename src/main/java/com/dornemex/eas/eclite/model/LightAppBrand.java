/*
 * Builds a brand record from a JSON object using the org.json opt getters, so missing keys give
 * empty strings or 0. A null object makes parseFrom fail with a NullPointerException.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

public class LightAppBrand implements Serializable {

    public String brandId;
    public String brandName;
    public String logoPath;
    public String bannerPath;//品牌banner背景
    public int underlineType;//品牌下划线
    public String note;
    public int seq;
    public static LightAppBrand parseFrom(JSONObject jo){
    	LightAppBrand app = new LightAppBrand();
    	app.brandId = jo.optString("brandId");
    	app.brandName=jo.optString("brandName");
    	app.bannerPath=jo.optString("bannerPath");
    	app.underlineType=jo.optInt("underlineType");
    	app.seq=jo.optInt("seq");
    	app.logoPath=jo.optString("logoPath");
    	app.note=jo.optString("note");
    	return app;
    }
	
}

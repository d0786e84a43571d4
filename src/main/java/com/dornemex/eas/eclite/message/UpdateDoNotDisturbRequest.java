/*
 * Updates do-not-disturb settings by posting a JSON body with the enable flag and the from and to
 * values. The setters fill the fields, and getPureJSON builds the body. Pure-JSON mode is set both
 * in genMetaData and through isPureJSONRequestMode, so getParams supplies nothing.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateDoNotDisturbRequest extends Request {
	/**
	 * Stored as 1 or 0, which is the form the body sends.
	 */
	private int enable;
	private String from;
	private String to;

	public void setTo(String to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * A boolean is turned into a number: setEnable(true) sends "enable":1 and setEnable(false)
	 * sends "enable":0.
	 */
	public void setEnable(boolean enable) {
		if(enable){
			this.enable = 1;
		}else {
			this.enable = 0;
		}
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_EMPServer_COMMON,
				"ecLite/convers/updateDoNotDisturb");
	}

	@Override
	public Pair[] getParams() {

		// No form parameters, since the body comes from getPureJSON.
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		// The map is turned into a JSONObject, so the body holds exactly enable, from and to.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("enable", enable);
		data.put("from", from);
        data.put("to", to);
		return new JSONObject(data);
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

}

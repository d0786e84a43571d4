/*
 * Base for requests that are always reported as pure JSON, whatever mode holds, with no key-value
 * parameters and two headers: a fixed "appkey" and a "signature" taken from EnvConfig.
 */
package com.dornemex.eas.eclite.support.net;

import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public abstract class RequsetWithAppkeyAndSignature extends Request {

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		return super.getPureJSON();
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public Pair[] getHeaderParams() {
		Pair[] headParams = Pair.p("appkey", "YOUR_APP_KEY")
				.p("signature", EnvConfig.headerSignature())
				.get();
		return headParams;
	}

}

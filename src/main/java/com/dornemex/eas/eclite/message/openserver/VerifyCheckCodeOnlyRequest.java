/*
 * Builds the request that checks a phone number's verification code through the open server
 * endpoint. It sends the same two fields as form pairs and as a JSON body, with an appkey and
 * signature header.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 校验验证码请求
 */
public class VerifyCheckCodeOnlyRequest extends Request {

	public String phone;
	public String checkCode;

	@Override
	public Pair[] getParams() {
		// The pairs mirror getPureJSON, so either encoding carries phone and checkCode.
		return Pair.p("phone", phone)
				.p("checkCode", checkCode)
				.get();
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("phone", phone);
		jo.put("checkCode", checkCode);
		return jo;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/verifyCheckCodeOnly");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		// Selects pure-JSON mode for this request.
		return true;
	}

	@Override
	public Pair[] getHeaderParams() {

		// The signature comes from EnvConfig on each call.
		return Pair.p("appkey", "YOUR_APP_KEY")
				.p("signature", EnvConfig.headerSignature())
				.get();
	}
}

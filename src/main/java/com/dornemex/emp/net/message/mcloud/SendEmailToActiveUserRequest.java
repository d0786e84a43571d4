/*
 * Asks the open server to send an account-activation email to the given address. getParams and
 * getPureJSON both carry the same email, isPureJSONRequestMode returns true, and getHeaderParams
 * adds an appkey pair and the signature from EnvConfig.headerSignature().
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

// 发送激活用户邮件

public class SendEmailToActiveUserRequest extends Request {

	public String email;

	@Override
	public Pair[] getParams() {
		return Pair.p("email", email).get();
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("email", email);
		return json;
	}

	@Override
	public void genMetaData() {
		this.setTypeAndAction(TYPE_OPENServer,
				"openaccess/newrest/sendEmailToActiveUser");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public Pair[] getHeaderParams() {
		return Pair.p("appkey", "YOUR_APP_KEY").p("signature",EnvConfig.headerSignature()).get();
	}
}

/*
 * Asks the open server to send a password-reset email, built the same way as the activation
 * request. The email goes both into the form pairs and into the pure JSON body, and the header
 * pairs hold the appkey and the signature from EnvConfig.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

// 发送重置密码邮件

public class SendEmailToResetPasswordRequest extends Request {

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
				"openaccess/newrest/sendEmailToResetPassword");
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

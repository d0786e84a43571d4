/*
 * Builds the enterprise list request, carrying the open token and a generated user agent string.
 * It reports pure-JSON mode and supplies the same two values both as a JSON body and as parameter
 * pairs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.network.utils.HttpUtil;

import org.json.JSONObject;

public class EnterpriseListRequest extends Request {
	private String openToken;

	public String getOpenToken() {
		return openToken;
	}

	public void setOpenToken(String openToken) {
		this.openToken = openToken;
	}

	public EnterpriseListRequest() {

	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/user/elist");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// openToken stays null until setOpenToken is called, and the user agent is generated anew
		// on each call.
		jsonObject.put("token", openToken);
		jsonObject.put("ua", HttpUtil.genUserAgent());
		return jsonObject;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("token", openToken).p("ua", HttpUtil.genUserAgent())
				.get();
	}

}

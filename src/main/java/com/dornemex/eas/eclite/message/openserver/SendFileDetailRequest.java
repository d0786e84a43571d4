/*
 * Builds a plain Request to the document service rather than a signed open-server one: genMetaData
 * selects pure-JSON mode to pair with the body from getPureJSON, getParams returns no form
 * parameters, and the open token travels as a header.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Tells the file service that I opened a file message of a group.
 */
public class SendFileDetailRequest extends Request {

	public String networkId;
	public String messageId;
	public String threadId;
	public String userId;

	@Override
	public void genMetaData() {
		// Mode and action are both set here, so both are in place before the request is sent.
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_NORMAL, "docrest/doc/user/sendfiledetail");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("networkId", networkId);
		json.put("messageId", messageId);
		json.put("threadId", threadId);
		json.put("userId", userId);
		return json;
	}

	@Override
	public Pair[] getHeaderParams() {
		// Reads the shared HttpRemoter.openToken each time headers are built, not when the request
		// is created.
		return Pair.p("openToken", HttpRemoter.openToken).get();
	}
}

/*
 * Sends an answer to an external-contact invitation: the invitation id and the process value, as a
 * JSON body.
 */
package com.dornemex.eas.eclite.message.openserver.agvoice;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class AgreeOrRejustInvitedRequest extends RequsetWithAppkeyAndSignature{
	public String inviteid;
	public String process;
	@Override
	public void genMetaData() {
		// Pure-JSON mode is set here through setMode rather than by overriding
		// isPureJSONRequestMode.
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/processrequest");
	}
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("inviteid",inviteid);
		jo.put("process", process);
		return jo;
	}
}

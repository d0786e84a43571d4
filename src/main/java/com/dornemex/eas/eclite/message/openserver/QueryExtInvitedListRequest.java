/*
 * Asks the open server for the list of invited external contacts, filtered by processStatus, in a
 * pure-JSON body holding that single key.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class QueryExtInvitedListRequest extends RequsetWithAppkeyAndSignature{

	public String processStatus;
	
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/queryinvitedlist");
    }

    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        // A null processStatus leaves the key out, because Android's JSONObject.put removes the
        // mapping for a null value.
        json.put("processStatus", processStatus);
        return json;
    }
    
    public String getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

}

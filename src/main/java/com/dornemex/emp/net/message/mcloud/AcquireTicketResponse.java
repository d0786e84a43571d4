/*
 * Reads the ticket string out of the data object of a decoded response body and exposes it through
 * getTicket.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AcquireTicketResponse extends Response{
	private String ticket;

    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // A missing or null data, or a data value that is an empty string, skips the read, so
        // ticket stays null.
        if (!bodyJSON.isNull("data") && bodyJSON.optString("data").length() != 0) {
        	JSONObject data=bodyJSON.getJSONObject("data");
        	ticket=data.optString("ticket");
        	
        }
    }

	public String getTicket() {
		return ticket;
	}
}

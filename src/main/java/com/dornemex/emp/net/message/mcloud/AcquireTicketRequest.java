/*
 * Builds the ticket-acquire request. genMetaData sets the request type and action path, and the
 * single appid parameter comes from setAppid.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class AcquireTicketRequest extends Request{
	private String appid;
	    @Override
	    public Pair[] getParams() {
			return Pair.p("appid", this.appid).get();
	    }

	    @Override
	    public void genMetaData() {
	        setTypeAndAction(TYPE_CLOUDOPEN, "openapi/v1/ticket/acquireticket.json");
	    }
	    
	    public void setAppid(String appid) {
			this.appid = appid;
		}
}

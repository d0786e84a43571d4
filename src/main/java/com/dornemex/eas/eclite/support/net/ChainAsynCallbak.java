package com.dornemex.eas.eclite.support.net;

import com.galvonex.network.request.Request;

/**
 * Chain step callback: process returns true to run the next request.
 */
public  abstract class ChainAsynCallbak<Response> {
	public abstract boolean process(Request req,Response resp,Chain chain);
	
	public void onException(Exception e){
		
	}
}

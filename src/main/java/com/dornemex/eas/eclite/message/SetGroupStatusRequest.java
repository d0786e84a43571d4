/*
 * Sets one status key on a conversation group by posting groupId, key and an integer value as form
 * parameters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class SetGroupStatusRequest extends Request {

	public String groupId;
	public String key;
	public int value;
	
    @Override
    public Pair[] getParams() {
        
    	// The value is sent as a number, e.g. key with value 1, and never as a boolean.
    	return Pair.p("groupId", groupId).p("key", key).p("value",value).get();
    }
	@Override
	public void genMetaData() {
		
		setTypeAndAction(TYPE_EMPServer_COMMON,"ecLite/convers/setGroupStatus");
	}
	

}

/*
 * Describes a request with no parameters to the cloud server's /custCase.action, sent with an
 * empty pair list.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class CustCaseRequest extends Request {

	@Override
	public Pair[] getParams() {
		return Pair.EMPTY_PAIRS;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_CLOUD, "/custCase.action");
	}

}

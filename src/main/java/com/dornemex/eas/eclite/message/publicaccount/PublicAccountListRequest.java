package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches the public accounts I follow; answered by PublicAccountListResponse.
 */
public class PublicAccountListRequest extends Request {

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/public/list.action");
	}

	@Override
	public Pair[] getParams() {
		return Pair.EMPTY_PAIRS;
	}
}

package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches public accounts by id; ids is a JSON array of ids as text.
 */
public class PublicAccountsInfoRequest extends Request {

	public String ids;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/public/publicAccountsInfo.action");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("ids", ids).get();
	}
}

/*
 * Builds a form request that fetches one public account by its id.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Fetches one public account; answered by PersonIsManagerDetailResponse.
 */
public class PublicAccountRequest extends Request {

	public String publicId;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/public/getPublicAccount.action");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("publicId", publicId).get();
	}

	/**
	 * The id is fixed at construction, and getParams sends it as publicId.
	 */
	public PublicAccountRequest(String publicId) {
		this.publicId = publicId;
	}
}

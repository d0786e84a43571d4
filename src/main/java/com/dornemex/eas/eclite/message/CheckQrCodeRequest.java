package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the server whether a scanned address is safe; it answers the address to open.
 */
public class CheckQrCodeRequest extends Request {

	public String url;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_NORMAL, "openapi/client/v1/invite/c/groupQrcode/check");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("url", url).get();
	}
}

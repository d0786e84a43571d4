package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class ToggleGroupTopRequest extends Request {

	@Override
	public void genMetaData() {
	}

	@Override
	public Pair[] getParams() {
		return null;
	}
}

package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class SetJobTitleRequest extends Request {

	@Override
	public void genMetaData() {
	}

	@Override
	public Pair[] getParams() {
		return null;
	}
}

/*
 * Asks the upgrade service whether a newer build exists for this package, channel, version code
 * and eid.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class UpdateAppRequest extends Request {

	public String packageName;
	
	public String channel;
	
	public String versionCode;
	
	public  String eid;
	
	@Override
	public Pair[] getParams() {

		return Pair.p("packageName", packageName)
				.p("channel", channel)
				.p("versionCode", versionCode)
				.p("eid", eid).get();
	}

	@Override
	public void genMetaData() {
		// The method is set to GET here, before the type and path.
		setMethod("GET");
		setTypeAndAction(TYPE_UPGRADE, "version-control/rest/updateV/updateVs.json");
	}
}

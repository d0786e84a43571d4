package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.cache.Cache;

public class UpgradTo509 implements upgradTask {

	public final static String version = "5.0.9.1";

	@Override
	public void upgrad() {
		UserPrefs.setMCloudParamLastUpdateTime("");
		Cache.clearGroupLastFetchTime();
		// Recorded last, so an exception in either reset leaves the version unrecorded.
		AppPrefs.updatedVer(version);
	}

	@Override
	public boolean hasUpgrad() {
		return AppPrefs.getUpdateToVer(version);
	}

}

/*
 * Upgrade step for "5.0.0". upgrad clears the person index and the group last-fetch time, then
 * records the version in AppPrefs; hasUpgrad queries AppPrefs with the same string.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.utils.ECUtils;

public class UpgradTo50 implements upgradTask {
	public final static String version = "5.0.0";

	@Override
	public void upgrad() {
		ECUtils.clearPersonIndex();
		Cache.clearGroupLastFetchTime();
		AppPrefs.updatedVer(version);
	}

	@Override
	public boolean hasUpgrad() {
		return AppPrefs.getUpdateToVer(version);
	}

}

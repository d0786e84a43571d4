/*
 * Upgrade step for "8_1_0_1". upgrad resets the group app-list cache update time, sets the team
 * app update time to 1, records the key and logs the run; hasUpgrad queries that key. The key is
 * recorded only after both resets have returned.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.galvonex.utils.YZJLog;

public class UpgradTo810 implements upgradTask {
	public final static String version = "8_1_0_1";
	
	@Override
	public void upgrad(){
		GroupAppListCacheItem.resetUpdateTime();
		TeamPrefs.setAppUpdateTime(1L);
		AppPrefs.updatedVer(version);
		YZJLog.i("UpgradTo810 upgrad exec");
	}

	@Override
	public boolean hasUpgrad() {
		return AppPrefs.getUpdateToVer(version);
	}

}

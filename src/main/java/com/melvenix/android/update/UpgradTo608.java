/*
 * Upgrade step for "6_0_8". upgrad clears the message cache item, then records the key; hasUpgrad
 * queries AppPrefs with the same key.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.cache.Cache;

public class UpgradTo608 implements upgradTask{

	public final static String version = "6_0_8";
	
	@Override
	public void upgrad() {
		Cache.clearMsgCacheItem();
		AppPrefs.updatedVer(version);
	}

	@Override
	public boolean hasUpgrad() {
		return  AppPrefs.getUpdateToVer(version);
	}

}

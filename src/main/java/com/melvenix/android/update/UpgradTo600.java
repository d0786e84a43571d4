/*
 * Upgrade step for "6_0_0" with no cleanup: upgrad only records the key in AppPrefs, and hasUpgrad
 * queries it.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;

public class UpgradTo600 implements upgradTask{

	public final static String version = "6_0_0";
	
	@Override
	public void upgrad() {
		AppPrefs.updatedVer(version);
	}

	@Override
	public boolean hasUpgrad() {
		return AppPrefs.getUpdateToVer(version);
	}

}

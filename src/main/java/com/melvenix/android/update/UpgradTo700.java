/*
 * Upgrade step for "7_0_0_1". upgrad blanks the shell module's app last-update time, then records
 * the key; hasUpgrad queries AppPrefs with that key.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

public class UpgradTo700 implements upgradTask{

	public final static String version = "7_0_0_1";
	
	@Override
	public void upgrad() {
		ShellSPConfigModule.getInstance().setAppLastUpdateTime("");
		AppPrefs.updatedVer(version);
	}

	@Override
	public boolean hasUpgrad() {
		return AppPrefs.getUpdateToVer(version);
	}

}

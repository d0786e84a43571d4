package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;

/**
 * 升级7.0.1代码
 */
public class UpgradTo701 implements upgradTask{

	public final static String version = "7_0_1_0";
	
	@Override
	public void upgrad() {
		TeamPrefs.setLongTeamParam("todo_notice_updatetime", 0L);
		AppPrefs.updatedVer(version);
	}

	@Override
	public boolean hasUpgrad() {
		// Result depends only on AppPrefs' record for this key.
		return AppPrefs.getUpdateToVer(version);
	}

}

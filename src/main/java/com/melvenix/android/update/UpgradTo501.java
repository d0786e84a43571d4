/*
 * Upgrade step for "5.0.1". upgrad clears the person index and then records the version; hasUpgrad
 * asks AppPrefs about that same string.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.ECUtils;

/**
* 版本管理更新升级到5.0.1，清除人员索引
*/
public class UpgradTo501 implements upgradTask {
	public final static String version = "5.0.1";
	
	@Override
	public void upgrad() {
		ECUtils.clearPersonIndex();
		AppPrefs.updatedVer(version);
	}

	@Override
	public boolean hasUpgrad() {
		return AppPrefs.getUpdateToVer(version);
	}

}

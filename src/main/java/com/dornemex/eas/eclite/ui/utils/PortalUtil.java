/*
 * A lazily created singleton for finding, checking and launching installed packages through
 * PackageManager, plus static helpers for mode flags and ordering PortalModel lists. getInstance
 * stores the application context in a static field, and every instance method uses it, so
 * getInstance must run before them.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 只处理应用切换请求
 * 
 */
public class PortalUtil {

	/**
	 * Bit flags tested with a bitwise AND: mod 3 is both purchased and authorized, mod 2 only
	 * authorized, and mod 0 neither.
	 */
	public static final int goumai = 1;
	public static final int auth = 2;

	public static HashMap<String, String> hashMapApp = new HashMap<String, String>();

	public static int index = 0;

	public static boolean isGoumai(int mod) {
		if ((mod & goumai) != 0) {
			return true;
		}
		return false;
	}

	public static boolean isAuth(int mod) {
		if ((mod & auth) != 0) {
			return true;
		}
		return false;
	}

	private static Context context;

	private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();

	/*
	 * 单例
	 */
	public static PortalUtil ur = null;

	public static PortalUtil getInstance(Context ct) {
		// Called on every use, so the latest caller's application context replaces the stored one.
		// The application context is kept rather than an Activity.
		context = ct.getApplicationContext();
		if (ur == null) {
			ur = new PortalUtil();
		}
		return ur;
	}

	private PortalUtil() {

	}

	// 获取手机安装的所有金蝶应用
	public ArrayList<HashMap<String, Object>> getAllKingdee() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		PackageManager pm = context.getPackageManager();
		// GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data. Only
		// package names containing the fixed substring are kept.
		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pi : packs) {
			if (pi.packageName.contains("kingdee")) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("appName", pi.applicationInfo.loadLabel(pm));
				map.put("packageName", pi.packageName);
				items.add(map);
			}
		}
		return items;
	}

	// 获取手机安装的所有金蝶应用
	public HashMap<String, String> getAllKingdee1() {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		HashMap<String, String> map = new HashMap<String, String>();
		for (PackageInfo pi : packs) {
			if ((pi.packageName.contains("kingdee")) || (pi.packageName.contains("melvenix"))) {
				// 该key值是去掉中文的空格之后的内容。
				map.put(pi.applicationInfo.loadLabel(pm).toString().trim().replace(" ", ""), pi.packageName);
			}
		}
		return map;
	}

	public void startApp(Bundle data, String packageName) {
		try {
			if (!StringUtils.isBlank(packageName)) {
				PackageManager pm = context.getPackageManager();
				// A package without a launcher activity gives null and nothing starts. Any
				// exception is logged, not rethrown.
				Intent i = pm.getLaunchIntentForPackage(packageName);
				if (i != null) {
					context.startActivity(i);
				}
			}
		} catch (Exception e) {
			YZJLog.e("PortalUtil", "startApp: " + e.getMessage());
		}
	}

	public static ArrayList<PortalModel> getList(ArrayList<PortalModel> pm) {

		// Sorts in place and returns the same list. Each pass swaps position j with j+1 whenever j
		// is not purchased, so purchased items move to the front. Order inside each group is not
		// kept: [N1,N2,P] becomes [P,N2,N1].
		for (int i = 0; i < pm.size(); i++) {
			for (int j = 0; j < pm.size() - i - 1; j++) {
				if (!pm.get(j).isAppGoumai()) {
					PortalModel temp = pm.get(j + 1);
					pm.set(j + 1, pm.get(j));
					pm.set(j, temp);
				}
			}
		}
		return pm;
	}

	public boolean isAppInstalled(String packageName) {
		boolean installed = false;
		// A blank name or a NameNotFoundException both give false.
		if (!StringUtils.isStickBlank(packageName)) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (packageInfo != null) {
				installed = true;
			}
		}
		return installed;
	}

	public void startActivity(String packageName, int appType) {
		Bundle data = new Bundle();
		startApp(data, packageName);
	}
}

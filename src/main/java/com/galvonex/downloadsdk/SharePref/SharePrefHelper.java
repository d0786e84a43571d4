/*
 * Reads and writes the "downloadpreference" SharedPreferences file. Each constructor puts the
 * preferences object in a static field, and edit() uses that field. Each getter instead looks the
 * file up again through DownloadManager's application context and returns the default value when
 * there is no context. Because the field is static, every construction replaces it for all
 * instances.
 */
package com.galvonex.downloadsdk.SharePref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.galvonex.downloadsdk.DownloadManager;

public class SharePrefHelper {
	public final static String download_preference = "downloadpreference";

	/**
	 * Shared by all instances; it is null if the last constructor ran without a context, and
	 * edit() then has nothing to call.
	 */
	private static SharedPreferences downloadSharePref = null;

	public SharePrefHelper(Context context) {
		SharePrefHelper.downloadSharePref = getPref(context);
	}

	public SharePrefHelper() {
		SharePrefHelper.downloadSharePref = getPref();
	}

	public SharedPreferences.Editor edit() {
		return SharePrefHelper.downloadSharePref.edit();
	}

	public int getInt(String key, int defValue) {
		int ret = defValue;
		SharedPreferences sp = getPref();
		if (sp != null)
			ret = sp.getInt(key, defValue);
		return ret;
	}

	public String getString(String key, String defValue) {
		String s = defValue;
		SharedPreferences sp = getPref();
		if (sp != null)
			s = sp.getString(key, defValue);
		return s;
	}

	public long getLong(String key, long defValue) {
		long s = defValue;
		SharedPreferences sp = getPref();
		if (sp != null)
			s = sp.getLong(key, defValue);
		return s;
	}

	public boolean getBoolean(String key, boolean defValue) {
		boolean ret = defValue;
		SharedPreferences sp = getPref();
		if (sp != null)
			ret = sp.getBoolean(key, defValue);
		return ret;
	}

	/**
	 * Fetches the context again on every call, so reads follow whatever context DownloadManager
	 * holds at that moment.
	 */
	private SharedPreferences getPref() {
		Context context = DownloadManager.getInstance().getApplicationContext();
		return getPref(context);
	}

	@SuppressWarnings("deprecation")
	private SharedPreferences getPref(Context context) {
		if (context == null) {
			return null;
		}

		// HONEYCOMB is API level 11. From that level on, the file opens with MODE_MULTI_PROCESS so
		// that other processes see its changes; below it, the file opens with MODE_PRIVATE.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				? context.getSharedPreferences(SharePrefHelper.download_preference,
						Context.MODE_MULTI_PROCESS)
				: context.getSharedPreferences(SharePrefHelper.download_preference,
						Context.MODE_PRIVATE);
	}

	/**
	 * Reads any named preferences file in private mode. Without a context it returns "" and not
	 * defValue.
	 */
	public static String getString(String spName, String key, String defValue) {
		String s = "";

		Context context = DownloadManager.getInstance().getApplicationContext();
		if (context == null) {
			return s;
		}
		
		SharedPreferences sp = context.getSharedPreferences( spName,
				Context.MODE_PRIVATE);
		s = sp.getString(key, defValue);
		return s;
	}

}

package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

/**
 * Push tag bookkeeping: whether tags were already set for this install.
 */
public class BaiduPushUtils {

	private static final String PREFS = "push_tags";

	public static boolean hasTag(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("hasTag", false);
	}
}

/*
 * Builds the fixed lists of check-in tip texts, one for ordinary users and one for admins, from
 * string resources.
 */
package com.melvenix.android.domain;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;

import java.util.ArrayList;

public class Tip {
	/**
	 * Returns a new list on each call, with the three texts in resource order.
	 */
	public static ArrayList<String> createSignTips() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(AndroidUtils.s(R.string.checkin_tip_1));
		list.add(AndroidUtils.s(R.string.checkin_tip_2));
		list.add(AndroidUtils.s(R.string.checkin_tip_3));
		return list;
	}

	/**
	 * Returns a new list with only the two admin texts.
	 */
	public static ArrayList<String> createSignAdminTips() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(AndroidUtils.s(R.string.checkin_tip_4));
		list.add(AndroidUtils.s(R.string.checkin_tip_5));
		return list;
	}
}

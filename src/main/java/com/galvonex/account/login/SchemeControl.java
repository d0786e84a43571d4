/*
 * Reads a user id and network id from the launching intent's data URI and routes the user by them.
 * With no logged-in account it opens the login screen on the phone-login fragment. With an account
 * whose user matches but whose network differs, it opens the company switch screen. One lazily
 * created instance keeps the pair across the login step for afterLoginCheck.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.util.AccountUtil;

public class SchemeControl {

	private static SchemeControl schemeControl;
	private String userId;
	private String networkId;

	public String getUserId() {
		return userId;
	}

	public String getNetworkId() {
		return networkId;
	}

	public static synchronized SchemeControl getInstance() {

		if (schemeControl == null)
			schemeControl = new SchemeControl();

		return schemeControl;
	}

	/**
	 * Returns true when it started a navigation. It clears old ids first, so a launch without a
	 * URI cannot reuse stale ones, and it returns false on a null activity, intent or URI or a
	 * blank id.
	 */
	public boolean checkUserIdAndNetworkId(Activity activity) {
		boolean isExsitLogedUser = false;

		reset();

		if (activity == null)
			return false;

		Intent intent = activity.getIntent();
		if (intent == null)
			return false;

		String schemeUri = intent.getDataString();
		if (schemeUri == null)
			return false;

		userId = SchemeUtil.getSchemeValueByKey(schemeUri, "userId");
		networkId = SchemeUtil.getSchemeValueByKey(schemeUri, "eid");

		if (StringUtils.isStickBlank(userId) || StringUtils.isStickBlank(networkId))
			return false;

		if (AccountUtil.hasLoginedAccount()) {
			isExsitLogedUser = checkLoginedUser(activity);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("extra_show_fagment",
					PhoneLoginFragment.class.getSimpleName());
			
			ActivityIntentTools.gotoActivityWithBundle(activity,
					LoginActivity.class, bundle);
			isExsitLogedUser = true;
		}

		return isExsitLogedUser;
	}

	/**
	 * Checks the match only if both ids are still set, and clears them in every case.
	 */
	public boolean afterLoginCheck(Context activity) {

		boolean isExsitLogedUser = false;
		if (!(StringUtils.isStickBlank(userId)) && !(StringUtils.isStickBlank(networkId))) {
			isExsitLogedUser = checkLoginedUser(activity);
		}
		reset();
		return isExsitLogedUser;
	}

	/**
	 * The user id may match either of two sources, and so may the network id. A matching user on a
	 * different network opens the switch screen and returns true, while a different user or the
	 * same network returns false. networkId is non-null here because both callers first check it
	 * is not blank.
	 */
	private boolean checkLoginedUser(Context activity) {

		boolean isExsitLogedUser = false;
		if (userId != null && (userId.equals(Me.get().getUserId()) || userId.equals(UserPrefs.getWbUserId()))) {

			if (!(networkId.equals(UserPrefs.getNetworkId())
					|| networkId.equals(Me.get().open_eid))) {
				ActivityIntentTools.gotoSwitchCompanyActivity(activity, networkId);

				isExsitLogedUser = true;
			}


		}
		
		reset();
		return isExsitLogedUser;
	}

	public void reset(){
		userId = null;
		networkId = null;
	}
}

package com.melvenix.android.ui.fragment;

import android.app.Activity;

import com.melvenix.android.util.ActivityIntentTools;

/**
 * After the server has made the default (trial) team, moves the user into it.
 */
public class CreateDefaultTeamUtil {
    private final Activity mActivity;
    private final String mEid;

    public CreateDefaultTeamUtil(Activity activity, String eid) {
        mActivity = activity;
        mEid = eid;
    }

    public void startCreateDefaultTeam() {
        ActivityIntentTools.gotoSwitchCompanyActivity(mActivity, mEid);
    }
}

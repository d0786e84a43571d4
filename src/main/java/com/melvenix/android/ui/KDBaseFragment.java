package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornemex.eas.eclite.model.CommonAdList;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;

import java.util.List;

/**
 * Base fragment: keeps its host activity in mActivity and receives the host's tab events.
 */
public class KDBaseFragment extends Fragment {
    protected Activity mActivity;
    /**
     * Whether the fragment has been shown since it was last hidden.
     */
    protected boolean isHasShow;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /**
     * Returns true when the fragment consumed the Back key.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The host has just shown this fragment (tab switched to it).
     */
    public void onShowInParentActivity(Activity activity) {
    }

    /**
     * The tab of this fragment was tapped again while it is shown.
     */
    public void onShowRepeat(Activity activity) {
    }

    /**
     * The tab of this fragment was tapped twice quickly while it is shown.
     */
    public void onShowDoubleClick(Activity activity) {
    }

    /**
     * The host has loaded its common ads.
     */
    public void onRefreshAds(List<CommonAdList> adList) {
    }

    /**
     * The pull-to-refresh layout of a fragment that has one.
     */
    public PullToRefreshLayout getPullToRefreshLayout() {
        return null;
    }
}

/*
 * Header row of the enterprise app sort list, holding the more-apps button and an optional
 * indicator view. refreshIndicator shows the indicator only for app managers who have not cleared
 * it yet. clearIndicator records in user preferences that it has been cleared, so the next refresh
 * hides it.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.R;

public class EnterpriseSortHeadViewHolder extends RecyclerView.ViewHolder {
    public static final int LayoutResource = R.layout.enterprise_sort_head;
    public FrameLayout mMoreApp;
    /**
     * Stays null until a caller assigns it; refreshIndicator does nothing while it is null.
     */
    public View mIndicatorView = null;

    public EnterpriseSortHeadViewHolder(View itemView) {
        super(itemView);
        mMoreApp = (FrameLayout) itemView.findViewById(R.id.btn_more_app);
    }

    public void refreshIndicator() {

        if (mIndicatorView != null) {
            // The indicator is hidden first, so every case except the manager case ends up hidden.
            mIndicatorView.setVisibility(View.GONE);
            if (!UserPrefs.getAppEnterpriseSortIndicator() && TeamPrefs.getIsAppManager()) {
                mIndicatorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void clearIndicator() {
        if (!UserPrefs.getAppEnterpriseSortIndicator()) {
            UserPrefs.setAppEnterpriseSortIndicator(true);
        }
    }
}

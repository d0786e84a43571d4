/*
 * Base for holders that wrap the child views of a list row, keeping the Context they were made
 * with and an optional status badge. Subclasses must supply initAttars, which CommonListItem calls
 * once just after building the holder. The static helpers set a BadgeView to show a "left" tip, an
 * "unactivated" tip, or nothing, from a PersonDetail's state.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public abstract class BaseHolder {
    public Context mContext;
    public BadgeView badgeStatusView;

    public abstract void initAttars(AttributeSet attrs);

    public BaseHolder(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Chooses one badge state per person. The current user (id equal to Me.get().id) gets no
     * badge. For anyone else with a non-blank name, not activated shows the "left" tip, and
     * otherwise not opened shows the "unactivated" tip. Any other case hides the badge. For
     * example, an activated person with a name who has not opened gets the unactivated tip at the
     * given size.
     */
    public static void showPersonStatus(BadgeView badgeStatusView,
                                        PersonDetail p, int size) {
        if (badgeStatusView == null || p == null) {
            return;
        }

        // A null p.id skips this test, so the person is handled as someone other than the current
        // user.
        if (p.id != null && p.id.equals(Me.get().id)) {// 是自己
            badgeStatusView.hide();
        } else {
            badgeStatusView.hide();

            // The badge is hidden first, so a reused badge never keeps an earlier tip when neither
            // condition below matches.
            if (!p.isAcitived()
                    && !StringUtils.isStickBlank(p.name)) {
                showLogoutTips(badgeStatusView, true, size);
            } else if (!p.hasOpened()
                    && !StringUtils.isStickBlank(p.name)) {
                showActiveTips(badgeStatusView, false, size);
            } else {
                badgeStatusView.hide();
            }
        }
    }

    /**
     * isActived true hides the badge; false sets the unactivated text and shows it as an avatar
     * tip, size by size.
     */
    public static void showActiveTips(BadgeView badgeStatusView,
                                      boolean isActived, int size) {
        if (badgeStatusView == null) {
            return;
        }

        if (isActived) {
            badgeStatusView.hide();
        } else {
            badgeStatusView.setText(R.string.user_status_unactived);
            badgeStatusView.showAvatarTips(size, size);
        }
    }

    /**
     * The badge must not be null here, because its context supplies the size: the avatar-size
     * dimension, in pixels, cut down to an int.
     */
    public static void showLogoutTips(BadgeView badgeStatusView, boolean hasLogout) {
        float dimension = badgeStatusView.getContext().getResources().getDimension(R.dimen.common_member_info_avatar_size);
        showLogoutTips(badgeStatusView, hasLogout, (int) dimension);
    }

    /**
     * hasLogout false hides the badge; true sets the "left" text and shows it as a square avatar
     * tip of the given size.
     */
    public static void showLogoutTips(BadgeView badgeStatusView,
                                      boolean hasLogout, int size) {
        if (badgeStatusView == null) {
            return;
        }

        if (!hasLogout) {
            badgeStatusView.hide();
        } else {
            badgeStatusView
                    .setText(R.string.user_is_leave);
            badgeStatusView.showAvatarTips(size, size);
        }
    }


    /**
     * Same choice as the sized overload, but it always passes 40 as the tip size.
     */
    public static void showPersonStatus(BadgeView badgeStatusView,
                                        PersonDetail p) {
        if (badgeStatusView == null || p == null) {
            return;
        }

        if (p.id != null && p.id.equals(Me.get().id)) {// 是自己
            badgeStatusView.hide();
        } else {
            badgeStatusView.hide();

            if (!p.isAcitived()
                    && !StringUtils.isStickBlank(p.name)) {
                showLogoutTips(badgeStatusView, true, 40);
            } else if (!p.hasOpened()
                    && !StringUtils.isStickBlank(p.name)) {
                showActiveTips(badgeStatusView, false, 40);
            } else {
                badgeStatusView.hide();
            }
        }
    }

    /**
     * Hides the badge if one is given; a null badge is ignored.
     */
    public static void resetPersonStatus(BadgeView badgeStatusView) {
        if (badgeStatusView != null) {
            badgeStatusView.hide();
        }
    }

}

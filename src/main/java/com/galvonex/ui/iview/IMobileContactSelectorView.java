/*
 * View callbacks for selecting phone contacts: list refreshes, a permission view toggle, a bottom
 * selection bar fed with PersonDetail rather than PhonePeople, and invite success or failure.
 */
package com.galvonex.ui.iview;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface IMobileContactSelectorView {
    void refreshListView(List<PhonePeople> list, boolean reset);

    void refreshListViewWhenHaveSeleted(List<PhonePeople> phonePeoples);

    void isShowPermissionView(boolean isOpenPermission);

    void refreshListScroller(String who);

    void refreshBottomSelectView(List<PersonDetail> list);

    void setGroup(Group group);

    void onInviteFail(String remark);

    void onInviteSuccess(PhonePeople person);

    /**
     * Lets callers check whether the activity is finishing before they update the view.
     */
    boolean isActivityFinishing();
}

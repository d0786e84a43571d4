/*
 * Two view callbacks: one redraws the list from PersonDetail entries, the other updates the list
 * scroller by a string key.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 设置通讯录部门群选择常用联系人
 */

public interface IDeptGroupCommonPersonsView {
    void refreshListView(List<PersonDetail> personDetails);
    void refreshListScroller(String who);
}

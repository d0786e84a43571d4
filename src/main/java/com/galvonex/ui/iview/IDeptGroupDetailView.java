/*
 * View callbacks for a department group detail screen: a member count, enabling the create button,
 * and separate list refreshes for members and for managers.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface IDeptGroupDetailView {
    void setDeptGroupMemberCount(int memberCount);

    void setCreateDeptGroupBtnEnable(boolean enable);

    void refreshDeptGroupMembersListView(List<PersonDetail> deptGroupMemberPersonList);

    void refreshDeptGroupManagersListView(List<PersonDetail> deptGroupManagerPersonList);
}

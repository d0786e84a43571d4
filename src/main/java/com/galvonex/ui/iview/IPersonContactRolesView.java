/*
 * View callbacks that list company role tags in the main list and the selected PersonDetail
 * entries in a bottom view.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.List;

public interface IPersonContactRolesView {
    void refreshListView(List<CompanyRoleTagInfo> list);

    void refreshBottomView(List<PersonDetail> list);
}

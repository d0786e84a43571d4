/*
 * Presenter contract for a department group detail screen bound to an IDeptGroupDetailView. It
 * declares remote calls to fetch, create and delete a group and to load persons by org id, plus a
 * local manager lookup.
 */
package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.iview.IDeptGroupDetailView;

import java.util.List;

public interface IDeptGroupDetailPresenter {
    void setView(IDeptGroupDetailView view);
    void remoteDeleteCreateDeptGroup(final String groupId);
    void remoteGetDeptGroupInfo(final String groupId);
    void remoteGetPersonByOrgId(String groupId, int fromType);
    void getManagersFromLocal(List<String> personIds);
    void remoteGreateDeptGroup(final String deptId, final String groupName, final String groupDesc, final List<PersonDetail> persons);
}

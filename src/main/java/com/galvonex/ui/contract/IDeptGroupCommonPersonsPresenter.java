/*
 * Presenter contract for department group people: it sets manager ids and a hide-managers flag,
 * fetches managers by id and members by group id, filters persons by a string and adds managers
 * remotely by person ids.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IDeptGroupCommonPersonsView;

import java.util.List;

public interface IDeptGroupCommonPersonsPresenter {
    void setManagerIds(List<String> managerIds);
    void setNotShowManagers(boolean isNotShow);
    void setView(IDeptGroupCommonPersonsView view);
    void getManagersData(List<String> managerIds);
    void getMembersData(String groupId);
    void startQueryPersons(String filterString);
    void remoteAddDeptGroupManagers(final List<String> personIds);
}

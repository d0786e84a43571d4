/*
 * Presenter contract that fetches company role tags remotely and refreshes the view from intent
 * data.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IPersonContactRolesView;

public interface IPersonContactRolesPresenter {
    void setView(IPersonContactRolesView view);
    void remoteGetCompanyRoleTag(String companyId);
    void refreshViewWhenHaveIntentData();
}

/*
 * Contract for the company-list presenter: dissolve, set-common and quit actions keyed by eid,
 * plus a creator-name lookup.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.abstractview.IMyCompanyView;

public interface IMyCompanyPresenter extends IViewModel {

    void setView(IMyCompanyView view);

    void dissolveTeam(String eid);

    void setCommonTeam(String eid);

    void quitTeam(String eid);

    void remoteGetCreateorName(String creatorId);

}

/*
 * Groups the two contracts of an organization navigation screen: Presenter receives the launching
 * intent and its view, and IView is how the presenter asks the screen to reload, redraw its list
 * or show a fetched person.
 */
package com.dornemex.eas.eclite.ui.model;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class NavOrgInterface {
    public interface Presenter extends BasePresenter {
        void setIntent(Intent intent);

        void setView(IView view);
    }

    public interface IView {
        void reloadOrgDatas(boolean isSort);

        void refreshListView(List<OrgInfo> orgInfos);

        void remoterRefreshUIWhenHasAdmin(PersonDetail person);
    }
}

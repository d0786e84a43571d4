/*
 * Declares the presenter and view pair for dredge requests on an app: the presenter is bound with
 * setView and released with destroy, and the view shows a wait dialog and toasts, then moves to a
 * success view or finishes.
 */
package com.melvenix.android.ui.mvpcontract;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class DredgeAppPermissionContract {
    public interface IPresenter extends BasePresenter {

        void setView(IView view);

        void destroy();

        /**
         * The four dredge calls take the same eid, appId and status and differ only in target: the
         * current user, all members, the listed PersonDetail entries or the listed OrgInfo
         * departments.
         */
        void dredgeForSelf(String eid, String appId, int status);

        void dredgeForAllMembers(String eid, String appId, int status);

        void dredgeForMembers(String eid, String appId, List<PersonDetail> personDetails, int status);

        void dredgeForDepartments(String eid, String appId, List<OrgInfo> orgInfos, int status);
    }

    public interface IView extends BaseView<IPresenter> {
        void gotoSuccessView();

        void finishView();

        void renderWaitDialog(String content);

        void dismissWaitDialog();

        void renderToast(String content);
    }
}

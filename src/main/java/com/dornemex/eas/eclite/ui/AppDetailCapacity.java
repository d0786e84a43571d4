/*
 * Declares the contract between the app-detail screen and its presenter. Each presenter action
 * takes the calling Activity and an app or account id. The view interface receives the results:
 * the detail model, whether opening succeeded, and the open status with its auth data.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.dornemex.eas.eclite.model.PortalModel;

public class AppDetailCapacity {
     interface IAppDetailPresenter extends BasePresenter {
         void getAppDetail(Activity act, String appId);

         void openOrExpApp( Activity act,String appId);

         void getAppStatus( Activity act, String appId);

         void openCustService( Activity act, String pubId);

         void dedgePermissionApp( Activity activity,String appId);
     }

    interface IAppDetailView extends BaseView<BasePresenter> {
        void onGotAppDetail(PortalModel portalModel);

        void onOpenOrExpAppSuc(boolean isSuc);

        /**
         * authDatas can be null, because the presenter passes isOpen true with null authDatas when
         * the status request fails.
         */
        void onGotAppStatus(boolean isOpen, String[] authDatas);

    }
}

/*
 * Groups the presenter and view interfaces for sorting chat apps. The presenter receives an
 * Intent, loads a list of ChatAppBean, deletes an app from a group and saves a sorted list under a
 * group id. The view shows results, progress and toasts.
 */
package com.galvonex.ui.contract;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.galvonex.domain.ChatAppBean;

import java.util.List;

public interface IChatAppSortContract {
    interface Presenter extends BasePresenter {
        void setIntent(Intent intent);
        /**
         * 获取应用列表
         */
        void getAppList();

        /**
         * Returns a boolean outcome for removing the app with this id from the group.
         */
        boolean delAppFromGroup(String appId);

        void saveSortApp(String groupId, List<ChatAppBean> appdatas);
    }

    /**
     * Extends BaseView typed with the Presenter above, which ties each view to this contract's
     * presenter.
     */
    interface View extends BaseView<Presenter> {
        void showProgress(String msg);

        void dissmissProgress();

        void showToast(String msg);

        void getAppListSucc(List<ChatAppBean> appdatas);

        void returnNormalMode();

        void saveSortApp();

        void resetOriData();

        void finishActivity();
    }
}

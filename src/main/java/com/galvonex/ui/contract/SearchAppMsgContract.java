/*
 * Groups the view and presenter interfaces for searching app messages. The presenter fetches
 * messages by query and network id, pages and refreshes them, handles item clicks and holds a
 * group id. The view loads filter types, scrolls, drives pull-refresh and load-more states, and
 * toggles an empty view.
 */
package com.galvonex.ui.contract;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;

import java.util.List;

public interface SearchAppMsgContract {
    interface View extends BaseView<Presenter> {
        void loadFilterDatas(List<AppType> listAppType);

        /**
         * Returns the view's SearchAppMsgAdapter, so the presenter can read or update the list
         * contents through it.
         */
        SearchAppMsgAdapter getAdapter();

        void listviewScrollToPostion(int position);

        void startPullRefresh();

        void startLoadMore();

        /**
         * The LoadingFooter.State passed here sets the footer's final look after a load.
         */
        void completeLoadMore(LoadingFooter.State state);

        void showNoDataView();
        void goneNoDataView();

        void completePullRefresh();

        /**
         * Reports whether the hosting activity is finishing.
         */
        boolean isActivityFinishing();

    }

    interface Presenter extends BasePresenter {
        /**
         * Takes both an int firstPage and an isNotFirstPage flag, plus an isRefresh flag to mark a
         * refresh.
         */
        void getAppMsgs(String query, String networkId, int firstPage, boolean isNotFirstPage, boolean isRefresh);

        //获取信息的同时，获取 订阅号分类
        void getAppMsgsAndType(String query, String networkId,boolean isPublicAccount);

        void onItemClick(AppMsg appMsg);

        void setGroupId(String groupId);
    }
}

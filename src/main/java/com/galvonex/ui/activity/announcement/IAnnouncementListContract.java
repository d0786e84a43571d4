/*
 * Contract between the announcement list screen and its presenter. The view side exposes
 * indicator, list, progress and toast callbacks; the presenter side has one paging method.
 */
package com.galvonex.ui.activity.announcement;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

import java.util.List;

public interface IAnnouncementListContract {

    /**
     * The start and done callbacks come in pairs: startRefresh with refreshDone, and startLoadMore
     * with loadMoreDone. setAnnouncements always carries the full list.
     */
    interface View extends BaseView<Presenter> {

        void refreshDone(boolean hasMore);

        void startRefresh();

        void startLoadMore();

        void loadMoreDone(boolean hasMore);

        void setAnnouncements(List<AnnouncementEntity> announcements);

        /**
         * 显示进度条加载
         *
         * @param message
         */
        void showProgress(String message);

        /**
         * 隐藏进度条
         */
        void dismissProgress();

        /**
         * 显示吐司提示
         *
         * @param message
         */
        void showToast(String message);

        /**
         * 检查是否finish了
         */
        boolean isActivityFinish();

    }

    /**
     * The shown callers pass "" as noticeId for the first page and the last item's id to get the
     * next page.
     */
    interface Presenter extends BasePresenter {

        /**
         * 刷新或者加载更多
         *
         * @param isRefresh 是否刷新
         */
        void loadMore(boolean isRefresh, String groupId, String noticeId);
    }
}

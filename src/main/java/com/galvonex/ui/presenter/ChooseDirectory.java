/*
 * Contract between the choose-directory screen and its presenter: the presenter moves a file into
 * a directory, loads listings and creates directories, while the view exposes refresh, paging,
 * empty-state and result callbacks.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.message.ListMessageFileNewRequest;

import java.util.List;

public interface ChooseDirectory {
    interface Presenter extends BasePresenter{
        void reqeustMoveFile(String mGroupId, String fileId, String mDirId, String fromFileId, String mMessageId);
        /**
         * The caller builds and fills the request; the presenter only runs it and hands back the
         * folders.
         */
        void requestFile(ListMessageFileNewRequest request);
        void createDirectory(String name, String groupId);
    }

    interface View extends BaseView<Presenter>{
        void completePullRefresh();
        void startPullRefresh();
        void startLoadMore();
        void completeLoadMore(LoadingFooter.State loadMoreComplete);

        void onRequestFileListGet(List<KdFileInfo> kdFileInfos);
        void reloadData();

        void finishMoved(boolean isSuccess);

        void showNoDataView();
        void goneNoDataView();

        void showTips(String tips);
    }
}

/*
 * Loads announcement pages for the list view and keeps every loaded page in one list. loadMore
 * first tells the view which indicator to show, then sends the request with the group id and a
 * notice-id cursor. The response is handled on the Android main thread. A refresh clears the list
 * before adding results, a load-more appends them, and the whole list is handed back through
 * setAnnouncements.
 */
package com.galvonex.ui.activity.announcement;

import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.GetAnnouncementListRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementListPresenter implements IAnnouncementListContract.Presenter {

    private IAnnouncementListContract.View mView;
    /**
     * Holds every page loaded so far; the same instance is passed to the view each time.
     */
    private List<AnnouncementEntity> announcementEntityList;

    public AnnouncementListPresenter(IAnnouncementListContract.View view) {
        mView = view;
        announcementEntityList = new ArrayList<>();
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * isRefresh picks startRefresh or startLoadMore here and the matching done callback later.
     * noticeId is the cursor, and the callers shown pass "" for the first page.
     */
    @Override
    public void loadMore(final boolean isRefresh, String groupId, String noticeId) {
        if (isRefresh) {
            mView.startRefresh();
        } else {
            mView.startLoadMore();
        }
        GetAnnouncementListRequest request = new GetAnnouncementListRequest(null);
        request.setParam(groupId, noticeId);
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetAnnouncementListRequest.Response>>() {
                    @Override
                    public void accept(Response<GetAnnouncementListRequest.Response> response) throws Exception {
                        // Once the activity is finishing, the response is dropped and no view is
                        // touched.
                        if (mView.isActivityFinish()) {
                            return;
                        }
                        // Both callbacks always get true, so nothing here ever moves the footer to
                        // TheEnd.
                        if (isRefresh) {
                            mView.refreshDone(true);
                        } else {
                            mView.loadMoreDone(true);
                        }
                        // A null response leaves the list unchanged and skips setAnnouncements, so
                        // the empty view is not re-checked.
                        if (response == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            if (isRefresh) {
                                announcementEntityList.clear();
                            }
                            announcementEntityList.addAll(response.getResult().announcementEntityList);
                        } else {
                            String error = response.getError().getErrorMessage();
                            mView.showToast(error);
                        }
                        mView.setAnnouncements(announcementEntityList);
                    }
                });
    }
}

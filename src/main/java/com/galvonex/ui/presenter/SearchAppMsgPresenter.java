/*
 * Loads a group's app messages and their filter types for a search screen. start runs both
 * requests synchronously on a background task and applies the results afterwards. getAppMsgs pages
 * through messages asynchronously, either refreshing (replacing the adapter data) or loading more
 * (appending). Both paths share getMsgListSucc and getMsgListFail, which control the no-data view,
 * the refresh indicator and the footer state. The view must be an Activity, because toasts and
 * navigation cast it.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetListAppMsgRequest;
import com.galvonex.request.GetListAppTypeRequest;
import com.galvonex.ui.contract.SearchAppMsgContract;

import java.util.List;

public class SearchAppMsgPresenter implements SearchAppMsgContract.Presenter {
    private SearchAppMsgContract.View mView;

    private String groupId;

    /**
     * The presenter registers itself with the view it is given.
     */
    public SearchAppMsgPresenter(SearchAppMsgContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // An empty type and message id with isSearch true load the first page of messages and also
        // fetch the filter types.
        getAppMsgsAndType("", "", true);
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    private void getListAppType() {
        if (TextUtils.isEmpty(groupId))
            return;
        GetListAppTypeRequest getListAppTypeReq = new GetListAppTypeRequest(
                new Response.Listener<List<AppType>>() {

                    @Override
                    protected boolean handledBefore() {
                        return mView.isActivityFinishing();
                    }

                    @Override
                    protected void onSuccess(List<AppType> appTypes) {
                        mView.loadFilterDatas(appTypes);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        mView.loadFilterDatas(null);
                        ToastUtils.showMessage((Activity) mView, "" + e.getErrorMessage());
                    }
                });
        getListAppTypeReq.setParams(groupId);
        NetManager.getInstance().sendRequest(getListAppTypeReq);
    }

    @Override
    public void onItemClick(AppMsg entity) {
        checkJumpUri((Activity) mView, entity.getWebpageUrl(), entity.getTitle(),
                entity.getAppId());
    }

    /**
     * An empty URI does nothing. Without an app id the URI opens in a plain web view; otherwise it
     * opens as a light app with that URI.
     */
    public static void checkJumpUri(Activity activity, String jumpUri, String titleName,
                                    String appId) {
        if (TextUtils.isEmpty(jumpUri))
            return;
        if (TextUtils.isEmpty(appId)) {
            LightAppJump.openOnlyUrlInWebView(activity, jumpUri, titleName);
        } else {
            LightAppJump.gotoLightApp(activity, appId, titleName, jumpUri);
        }
    }

    @Override
    public void getAppMsgs(String appType, String msgId, int direction, boolean isPullRefresh,
                           boolean isSearch) {
        // A null msgId stops here, but an empty one does not. An empty groupId also sends no
        // request.
        if (msgId == null)
            return;
        if (TextUtils.isEmpty(groupId))
            return;
        GetListAppMsgRequest getListAppMsgRequest = new GetListAppMsgRequest(
                new Response.Listener<GetListAppMsgRequest.AppMsgResponse>() {

                    @Override
                    protected boolean handledBefore() {
                        return mView.isActivityFinishing();
                    }

                    @Override
                    protected void onSuccess(GetListAppMsgRequest.AppMsgResponse appMsgResponse) {
                        if (appMsgResponse != null) {
                            getMsgListSucc(isPullRefresh, appMsgResponse, isSearch);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        getMsgListFail(isPullRefresh, e);
                    }
                });
        // A pull refresh starts the refresh indicator and sets the footer to TheEnd while
        // reloading. A load-more only shows the footer's loading state.
        if (isPullRefresh) {
            mView.startPullRefresh();
            mView.completeLoadMore(LoadingFooter.State.TheEnd);
        } else {
            mView.startLoadMore();
        }
        // Pages hold 20 messages. direction is passed through unchanged.
        getListAppMsgRequest.setParams(groupId, appType, msgId, 20, direction);
        NetManager.getInstance().sendRequest(getListAppMsgRequest);
    }

    private void getMsgListSucc(boolean isPullRefresh, GetListAppMsgRequest.AppMsgResponse appMsgResponse,
                                boolean isSearch) {
        // The onSuccess path already filters out null, but getAppMsgsAndType can pass a null
        // result here. In that case the refresh and the footer are reset to idle.
        if (appMsgResponse == null) {
            mView.completePullRefresh();
            mView.completeLoadMore(LoadingFooter.State.Idle);
            return;
        }
        // Without an adapter the method returns early, and the refresh indicator and footer are
        // left as they are.
        if (mView.getAdapter() == null)
            return;
        // On a refresh the adapter data is replaced and the list scrolls to the top. The refresh
        // indicator is stopped here only when not searching, because the search path stops it
        // itself.
        if (isPullRefresh) {
            if (appMsgResponse.appMsgs.size() <= 0) {
                mView.showNoDataView();
            } else {
                mView.goneNoDataView();
            }
            mView.getAdapter().loadData(appMsgResponse.appMsgs);
            if (!isSearch)
                mView.completePullRefresh();
            mView.listviewScrollToPostion(0);
        } else {
            mView.getAdapter().appendData(appMsgResponse.appMsgs);
        }
        // hasMore sets the footer to Idle when further pages can be loaded, and to TheEnd
        // otherwise.
        if (appMsgResponse.hasMore) {
            mView.completeLoadMore(LoadingFooter.State.Idle);
        } else {
            mView.completeLoadMore(LoadingFooter.State.TheEnd);
        }
    }

    private void getMsgListFail(boolean isPullRefresh, NetworkException e) {
        // A failed refresh shows the no-data view. A failed load-more returns the footer to Idle
        // so the user can try again.
        if (isPullRefresh) {
            mView.completePullRefresh();
            mView.showNoDataView();
        } else {
            mView.completeLoadMore(LoadingFooter.State.Idle);
        }
        ToastUtils.showMessage((Activity) mView, "" + e.getErrorMessage());
    }

    @Override
    public void getAppMsgsAndType(String appType, String msgId, boolean isSearch) {
        mView.startPullRefresh();
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            Response<List<AppType>> getlistAppTypeResp = null;
            Response<GetListAppMsgRequest.AppMsgResponse> getListAppMsgResp = null;

            @Override
            public void success(String data) {
                // The filters are updated only when types were requested and a response arrived. A
                // failed type response clears them and shows its error.
                if (isSearch && getlistAppTypeResp != null) {
                    if (getlistAppTypeResp.isSuccess()) {
                        mView.loadFilterDatas(getlistAppTypeResp.getResult());
                    } else {
                        mView.loadFilterDatas(null);
                        ToastUtils.showMessage((Activity) mView,
                                "" + getlistAppTypeResp.getError().getErrorMessage());
                    }
                }
                if (getListAppMsgResp != null) {
                    if (getListAppMsgResp.isSuccess()) {
                        // isPullRefresh and isSearch are passed as true so that getMsgListSucc
                        // does not stop the refresh itself. The refresh is stopped once below, for
                        // both requests.
                        getMsgListSucc(true, getListAppMsgResp.getResult(), true);
                    } else {
                        getMsgListFail(true, getListAppMsgResp.getError());
                    }
                }
                mView.completePullRefresh();
            }

            @Override
            public void run(String data) throws AbsException {
                if (isSearch) {
                    GetListAppTypeRequest getlistAppTypeReq = new GetListAppTypeRequest(null);
                    getlistAppTypeReq.setParams(groupId);
                    getlistAppTypeResp = NetManager.getInstance().performRequest(getlistAppTypeReq);
                }
                GetListAppMsgRequest getListAppMsgRequest = new GetListAppMsgRequest(null);
                // This path always uses direction 1 and a page size of 20.
                getListAppMsgRequest.setParams(groupId, appType, msgId, 20, 1);
                getListAppMsgResp = NetManager.getInstance()
                        .performRequest(getListAppMsgRequest);
                // The type request is only made when the filter types are updated
                if ((getlistAppTypeResp != null && !getlistAppTypeResp.isSuccess())
                        || !getListAppMsgResp.isSuccess()) {
                    // If the message request succeeded, the type request's error is used;
                    // otherwise the message error is used. For example, when both fail, the
                    // message error is shown.
                    NetworkException error = getListAppMsgResp.isSuccess()
                            ? getlistAppTypeResp.getError() : getListAppMsgResp.getError();
                    ToastUtils.showMessage((Activity) mView,
                            "" + error.getErrorMessage());
                    throw new AbsException(error);
                }
            }

            @Override
            public void fail(String data, AbsException error) {
                // On an error only the refresh indicator is stopped. The adapter and the filters
                // keep their previous data.
                mView.completePullRefresh();
            }
        });
    }
}

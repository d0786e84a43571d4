/*
 * Drives a CRM contact list screen by relaying view actions to one model and switching the list,
 * search, tag and empty views when the model reports back through a single callback. start() hides
 * everything, shows a loading dialog and asks the model for an organization id. The callback's
 * jumptips then either leaves for an organization setup screen or selects tab 0, which starts the
 * first load. Refreshes request data with true and page or tab loads with false, and
 * finishRequestData stops the refresh animation and sets the footer from the reported end flag.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.ui.model.CRMContactModel;
import com.galvonex.ui.search.CrmCustomerSearchActivity;

public class CRMContactPresenter implements CRMContact.Presenter {


    private CRMContact.View iView;
    /**
     * Replaced by reLoadAllData, so the callback always reads whichever model instance the field
     * currently holds.
     */
    private CRMContactModel model;

    public CRMContactPresenter(@NonNull CRMContact.View iView) {
        this.iView = iView;
        initModel();
    }

    private void initModel() {
        model = new CRMContactModel(iView.getContext());
        model.setCallback(mLoadDataCallBack);
        // Binds the adapter to the model's current list straight away, so the view has a source
        // before any request finishes.
        iView.resetAdapterSource(model.getCurrentSourceList());
    }

    @Override
    public void refreshData() {
        iView.startPullToRefresh();
        model.requestLoadData(true);
    }

    @Override
    public void reLoadAllData() {
        model = null;
        // A new model drops all loaded pages and the selected tab, and the shared callback is
        // registered on it before start() runs the organization check again.
        model = new CRMContactModel(iView.getContext());
        model.setCallback(mLoadDataCallBack);
        start();
    }

    @Override
    public void loadMoreData() {
        iView.showLoadingMoreView(LoadingFooter.State.Loading);
        model.requestLoadData(false);
    }

    @Override
    public void changeDataType(int type) {
        // Re-selecting a tab that already holds items does nothing, but re-selecting an empty tab
        // falls through so it can load or show its empty state.
        if (type == model.getCurrentIndex() && model.getItemSize() != 0) return;
        iView.selectTagView(type);

        model.setCurrentIndex(type);
        // A page is requested only if the model has not loaded everything and the tab is empty;
        // for example, switching to an empty tab 2 before all data is loaded shows the loading
        // footer, while the same tab after all data is loaded shows the tag no-data view.
        if (!model.isLoadAllData() && model.getItemSize() == 0) {
            iView.showLoadingMoreView(LoadingFooter.State.Loading);
            model.requestLoadData(false);
        } else {
            if (model.getItemSize() == 0) {
                iView.showRecyclerView(false);
                iView.showTagNoDataView(true);

            } else {
                iView.showRecyclerView(true);
                iView.showTagNoDataView(false);
            }
        }
        // The adapter is rebound on every switch to the list the model returns for the newly set
        // index.
        iView.resetAdapterSource(model.getCurrentSourceList());
        iView.notifyViewRefresh();
    }

    @Override
    public void go2SearchView(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CrmCustomerSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void clickItem(int pos) {
        if (pos < 0 || model.getCurrentSourceList().isEmpty()) return;
        CRMContactBean bean = model.getCurrentSourceList().get(pos);
        String appId = bean.appId;
        String urlParam = bean.urlParam;
        // Opens the light app only for a non-blank appId, passing urlParam unchanged; the view's
        // context must be an Activity for the cast.
        if (!StringUtils.isStickBlank(appId)) {
            LightAppJump.gotoLightAppWithAppId((Activity) iView.getContext(), appId, urlParam);
        }
    }

    @Override
    public void clickRightIconItem(int pos) {
        if (pos < 0 || model.getCurrentSourceList().isEmpty()) return;
        model.remoteApplyConcernCustomer(pos);
    }

    @Override
    public void start() {
        judgeOrgPermission();
    }

    private void judgeOrgPermission() {
        iView.showRecyclerView(false);
        iView.showSearchView(false);
        iView.showTagView(false);
        iView.showTagNoDataView(false);
        iView.showNoDataView(false);

        // The dialog stays up until jumptips dismisses it.
        LoadingDialog.getInstance().showLoading(iView.getContext(), R.string.xlistview_header_hint_loading);
        model.requestOrgId();
    }

    private CRMContactModel.Callback mLoadDataCallBack = new CRMContactModel.Callback() {
        @Override
        public void finishRequestData(boolean isSuc, boolean isRefresh, boolean isEnd) {
            //停止刷新動畫
            if (isRefresh)
                iView.completePullToRefresh();
            // The footer becomes TheEnd or Idle from isEnd alone, whether or not the request
            // succeeded.
            iView.showLoadingMoreView(isEnd ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);

            if (isSuc) {
                if (model.getItemSize() == 0) {
                    // An empty tab 0 hides search and tags and shows the screen-wide no-data view,
                    // while any other empty tab keeps the tabs and shows only the tag-level
                    // no-data view.
                    if (model.getCurrentIndex() == 0) {
                        iView.showRecyclerView(false);
                        iView.showSearchView(false);
                        iView.showTagView(false);
                        iView.showTagNoDataView(false);
                        iView.showNoDataView(true);
                    } else {
                        iView.showNoDataView(false);
                        iView.showNoDataView(false);
                        iView.showRecyclerView(false);
                        iView.showTagNoDataView(true);
                    }
                } else {
                    iView.showSearchView(true);
                    iView.showTagView(true);
                    iView.showNoDataView(false);
                    iView.showRecyclerView(true);
                    iView.showTagNoDataView(false);
                }

                iView.notifyViewRefresh();
            } else {
                // A failed request only shows a toast and leaves view visibility unchanged.
                iView.showToast(AndroidUtils.s(R.string.conn_timeout));
            }
        }

        @Override
        public void notifyDataChange() {
            iView.notifyViewRefresh();
        }

        @Override
        public void showTips(String tip) {
            iView.showToast(tip);
        }

        @Override
        public void jumptips(boolean haveOrg) {
            LoadingDialog.getInstance().dismissLoading();
            if (haveOrg) {
                // An isAdmin value of 1 passes true and the admin prompt string, and this screen
                // is then finished so the user cannot return to it.
                ActivityIntentTools.gotoNavOrgNullActivity((Activity) iView.getContext(), Me.get().isAdmin == 1 ? true : false,
                        "", AndroidUtils.s(Me.get().isAdmin == 1 ? R.string.crm_set_org_admin : R.string.crm_set_org));
                ((Activity) iView.getContext()).finish();
            } else {
                // Tab 0 starts with no items, so this call always passes the early return and
                // triggers the first load.
                changeDataType(0);

            }
        }
    };
}

/*
 * Lists every app the user may add and lets them add or open one from the list. onCreate sets up
 * the list and its listeners, registers as the model's callback, and requests the full list with
 * request id 0. The model answers through getMoreAppListAllSuccess or getMoreAppListAllFail.
 * addApp either opens an app already added (reqStatus 2) or adds one whose openStatus is 2 or 3,
 * then marks the matching row as added. onDestroy unregisters from the model.
 */
package com.melvenix.android.ui.activity.appstore;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.account.util.AccountUtil;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * All apps the user may add (the "all" page of NormalAppCenterActivity): tap opens the app's
 * detail, the button adds an app that is open to the user or opens one already added.
 */
public class NormalAppCenterAllActivity extends SwipeBackActivity implements PersonalMoreAppListModel.IMoreAppAllCallback {
    private PersonalMoreAppAdapter mAdapter;
    private PersonalMoreAppListModel mModel;
    /**
     * Tag of the single list request. Success answers carrying any other id are ignored.
     */
    private final int mGetReqId = 0;
    /**
     * Passed to AccountUtil.addApp with a fixed tag; built once per activity from the application
     * context.
     */
    private final AppCenterDataHelper mDataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(), "app_tag_personal_app_list");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_more_layout);
        initActionBar(this);
        // The bottom bar of the shared layout is hidden on this page.
        findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_app_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new PersonalMoreAppAdapter(this);
        // Each row shows the add/open button, which routes to addApp through onAddBtnClick.
        mAdapter.setShowAddBTN(true);
        list.setAdapter(mAdapter);
        mAdapter.setListener(new PersonalMoreAppAdapter.IListener() {
            @Override
            public void onItemClick(int position, PortalModel model) {
                ActivityIntentTools.gotoAppDetailActivity(NormalAppCenterAllActivity.this, model);
            }

            @Override
            public void onAddBtnClick(int position, PortalModel model) {
                addApp(model);
            }
        });
        mModel = new PersonalMoreAppListModel();
        mModel.register(this);
        // Must follow register(this), or the answer has no listener to reach.
        mModel.getPersonalMoreAppListAll(mGetReqId);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.normal_app_center_all_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void addApp(final PortalModel portalModel) {
        // Without a model or an app id there is nothing to add or open.
        if (portalModel == null || !StringUtils.hasText(portalModel.getAppId())) {
            return;
        }
        // reqStatus 2 marks an app the user already has, so the button opens it instead of adding
        // it.
        if (portalModel.reqStatus == 2) {
            AppOperationsUtil.openApp(this, portalModel);
            return;
        }
        // Only apps with openStatus 2 or 3 can be added; any other status leaves the button
        // without effect.
        if (portalModel.openStatus != 2 && portalModel.openStatus != 3) {
            return;
        }
        // The model is flagged deleted(true) before it is handed to addApp.
        portalModel.setDeleted(true);
        AccountUtil.getInstance().addApp(this, portalModel, mDataHelper, new AccountUtil.AddAppListener() {
            @Override
            public void onAddListener(boolean isOk) {
                // Finds the first row whose appId equals the added app's and sets reqStatus 2 on
                // both objects, so the next tap opens the app. Only that row is redrawn. The isOk
                // flag is not read.
                List<PortalModel> data = mAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (portalModel.getAppId().equals(data.get(i).getAppId())) {
                        portalModel.reqStatus = 2;
                        data.get(i).reqStatus = 2;
                        mAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // The SendMessageItem error variant below shows nothing.
                ToastUtils.showMessage(NormalAppCenterAllActivity.this, errorMsg);
            }

            @Override
            public void onError(SendMessageItem sendMessageItem) {
            }
        });
    }

    @Override
    public void getMoreAppListAllSuccess(int reqId, List<PortalModel> portalModelList) {
        // Fills the whole list from the answer and redraws every row.
        if (reqId == mGetReqId) {
            mAdapter.setData(portalModelList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getMoreAppListAllFail(int reqId) {
        // Shown for any request id, unlike the success path.
        ToastUtils.showMessage(this, getString(R.string.toast_9));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the model from calling back into a finished activity.
        mModel.unregister(this);
    }
}

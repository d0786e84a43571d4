/*
 * Shows the personal list of more apps and lets the user add or open each one. The model is
 * registered as the callback target before the list is requested with mGetReqId. Network results
 * fill the adapter, and a network failure falls back to a database load through the same model.
 * Each result callback checks the request id before touching the adapter. The add button either
 * opens an already added app or adds it through AccountUtil and marks its row. Bus events of type
 * 0 or 2 fetch the list again, and onDestroy unregisters from the bus before broadcasting the
 * app-list notification.
 */
package com.melvenix.android.ui.activity.appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;

import java.util.List;

public class NormalAppCenterActivity extends SwipeBackActivity implements View.OnClickListener, PersonalMoreAppListModel.IMoreAppCallback, PersonalMoreAppListModel.INotifyAdminOpenAppCallback {
    private RecyclerView mAppList;
    private RelativeLayout mMoreBTN;
    private PersonalMoreAppAdapter mMoreAppAdapter;
    private PersonalMoreAppListModel mPersonalMoreAppListModel;

    /**
     * The shown code never changes this from 0, so results tagged with any other request id are
     * ignored by the success callbacks.
     */
    private int mGetReqId=0;

    /**
     * The helper is built with the personal app list tag and is passed to AccountUtil.addApp when
     * a row is added.
     */
    private AppCenterDataHelper mDataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(), "app_tag_personal_app_list");
    /**
     * The subscriber is kept in a field so that onDestroy unregisters the same instance that
     * onCreate registered.
     */
    private EventClass mEventClass = new EventClass();

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.app_tab_more);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The search button opens AppCenterActivity with show type 2 in the bundle and
                // leaves this screen in place.
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.gotoActivityNotFinishWithBundle(NormalAppCenterActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_more_layout);

        initActionBar(this);

        initLayout();


        mPersonalMoreAppListModel = new PersonalMoreAppListModel();
        // Registering comes before the request so that the result callbacks have a receiver.
        mPersonalMoreAppListModel.register(this);
        mPersonalMoreAppListModel.getPersonalMoreAppList(mGetReqId);

        // Later list refreshes are driven by bus events once this subscriber is registered.
        BusProvider.register(mEventClass);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops events from reaching a model whose screen is going away.
        BusProvider.unregister(mEventClass);
        // the Apps tab shows what was added here, as after the app store
        com.melvenix.android.util.AppUtil.sendNotifyAppListAction();
    }

    private void initLayout() {
        mAppList = (RecyclerView) findViewById(R.id.rv_app_list);
        mMoreBTN = (RelativeLayout) findViewById(R.id.rl_bottom);
        mMoreBTN.setOnClickListener(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAppList.setLayoutManager(layoutManager);
        mMoreAppAdapter = new PersonalMoreAppAdapter(this);
        // Every row gets an add button, whose clicks arrive in onAddBtnClick below.
        mMoreAppAdapter.setShowAddBTN(true);
        mAppList.setAdapter(mMoreAppAdapter);

        mMoreAppAdapter.setListener(new PersonalMoreAppAdapter.IListener() {
            @Override
            public void onAddBtnClick(final int position, final PortalModel portalModel) {
                // The add callback finds the row to refresh by app id, so models without an id are
                // skipped.
                if (portalModel == null || !StringUtils.hasText(portalModel.getAppId())) return;

                final Activity mContext=NormalAppCenterActivity.this;
                // A reqStatus of 2 marks an app that is already added, so the button opens it
                // instead.
                if (portalModel.reqStatus == 2) {
                    AppOperationsUtil.openApp(mContext, portalModel);
                } else {
                    // Only openStatus 2 or 3 starts an add; for any other value the click does
                    // nothing.
                    switch (portalModel.openStatus) {
                        case 2:
                        case 3:
                            portalModel.setDeleted(true);
                            AccountUtil.getInstance().addApp(mContext, portalModel, mDataHelper, new AccountUtil.AddAppListener() {
                                @Override
                                public void onAddListener(boolean isOk) {
                                    // The adapter's list is scanned for the first row with the
                                    // same app id, and the loop stops at that row.
                                    for (int i = 0; i < mMoreAppAdapter.getData().size(); i++) {
                                        if (portalModel.getAppId().equals(mMoreAppAdapter.getData().get(i).getAppId())) {
                                            portalModel.reqStatus = 2;

                                            // The row may be a different object from portalModel,
                                            // so both are set to 2 and only that row is redrawn.
                                            mMoreAppAdapter.getData().get(i).reqStatus = 2;
                                            mMoreAppAdapter.notifyItemChanged(i);
                                            return;
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    // The error message from the add request is shown as a toast,
                                    // and the row keeps its status.
                                    ToastUtils.showMessage(NormalAppCenterActivity.this, errorMsg);
                                }

                                @Override
                                public void onError(SendMessageItem sendMessageItem) {

                                }
                            });
                            break;
                    }
                }
            }

            @Override
            public void onItemClick(int position, PortalModel portalModel) {
                ActivityIntentTools.gotoAppDetailActivity(NormalAppCenterActivity.this, portalModel);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the bottom bar is handled, and it opens the screen with the full app list.
        switch (v.getId()) {
            case R.id.rl_bottom:
                Intent intent = new Intent();
                intent.setClass(this, NormalAppCenterAllActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void getPersonalMoreAppListSuccess(int reqId, List<PortalModel> portalModels) {
        // A matching result replaces all adapter data and redraws the whole list.
        if(reqId==mGetReqId){
            mMoreAppAdapter.setData(portalModels);
            mMoreAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getPersonalMoreAppListFail(int reqId) {
        // The database load reuses the same reqId, so loadPersonalMoreAppSuccess passes the same
        // id check.
        mPersonalMoreAppListModel.loadPersonalMoreAppListFromDB(reqId);
    }

    @Override
    public void loadPersonalMoreAppSuccess(int reqId, List<PortalModel> portalModels) {
        if(reqId==mGetReqId){
            mMoreAppAdapter.setData(portalModels);
            mMoreAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadPersonalMoreAppFail(int reqId) {
        // When the database load also fails, the list keeps what it showed before and only a toast
        // appears.
        ToastUtils.showMessage(this, getString(R.string.toast_9));
    }

    @Override
    public void notifySuccess() {
        ToastUtils.showMessage(this, getString(R.string.toast_10));
    }

    @Override
    public void notifyFail() {
        ToastUtils.showMessage(this, getString(R.string.toast_11));
    }

    /**
     * This inner class holds the Otto subscription so that the activity itself is not put on the
     * bus.
     */
    private class EventClass{

        @Subscribe
        public void onPortalModelChange(AppDredgeEvent event){
            // Event types 0 and 2 request the list again with the same id, and other types are
            // ignored.
            switch (event.getType()) {
                case 0:
                case 2:
                    // The null check guards against an event arriving while no model exists.
                    if(mPersonalMoreAppListModel!=null){
                        mPersonalMoreAppListModel.getPersonalMoreAppList(mGetReqId);
                    }
                    break;
            }
        }


    }


}

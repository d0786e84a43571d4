/*
 * Shows the current opening scope of an app from a permission detail. The detail is taken from the
 * intent, or fetched through AppPermissionModel when the intent has none. openType "0" to "3"
 * selects one of four scope texts; "2" and "3" also list the chosen departments or members.
 * Department rows need a second fetch of org details, while member rows are read from
 * XTPersonDataHelper. The button opens DredgeAppChangeScopeActivity. A DredgeAppEvent received on
 * the bus fetches the detail again, and the result rebuilds the view through initViewStatus.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.DredgeAppEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改应用开通范围
 */
public class DredgeAppChangeActivity extends SwipeBackActivity implements View.OnClickListener, AppPermissionModel.ICallback {
    public static final String EXTRA_APP_PORTAL = "extra_app_portal";                                       // 应用的PortalModel
    public static final String EXTRA_APP_PERMISSION_DETAIL = "extra_app_permission_detail";                   // 应用的开通权限详情
    /**
     * The bus subscriber sits in this inner object; it is registered in onCreate and unregistered
     * in onDestroy.
     */
    private DredgeAppEventClass mEvent = new DredgeAppEventClass();

    private TextView mOpenType;
    private RecyclerView mRecyclerView;
    private TextView mDredgePermission;

    private ChangeAppPermissionAdapter mAdapter;
    private PortalModel mPortalModel;
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams mPermissionDetail;

    private AppPermissionModel mAppPermissionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_app_permission_layout);
        handleIntent(getIntent());

        // Created before initViewStatus, because the department case there calls getOrgDetails on
        // this model.
        mAppPermissionModel = new AppPermissionModel();

        initActionBar(this);
        initFindViews();
        initViewStatus();
        initListener();

        // The callback is registered before any request, so getOpenAppAuthSuccess can reach this
        // screen. A fetch starts only when the intent had no detail, and the loading dialog shown
        // here is dismissed by the success or fail callback.
        mAppPermissionModel.register(this);
        if (mPermissionDetail == null) {
            mAppPermissionModel.getOpenAppAuth(mPortalModel.getAppId());
            LoadingDialog.getInstance().showLoading(this, getString(R.string.ext_89));
        }
        BusProvider.getInstance().register(mEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAppPermissionModel.unregister(this);
        BusProvider.getInstance().unregister(mEvent);
    }

    private void handleIntent(Intent intent) {
        mPortalModel = (PortalModel) intent.getSerializableExtra(EXTRA_APP_PORTAL);
        mPermissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) intent.getSerializableExtra(EXTRA_APP_PERMISSION_DETAIL);
    }

    private void initFindViews() {
        mOpenType = (TextView) findViewById(R.id.tv_info);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mDredgePermission = (TextView) findViewById(R.id.tv_dredge_permission);
    }


    /**
     * Also called again from getOpenAppAuthSuccess. Each call sets a new adapter, so old rows are
     * dropped. An openType other than "0" to "3" leaves the scope text unchanged and the new
     * adapter empty.
     */
    private void initViewStatus() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ChangeAppPermissionAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mDredgePermission.setText(R.string.change_app_dredge_scope);

        if (mPermissionDetail != null) {
            if (mPermissionDetail.getOpenType().equals("0")) {
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_admin));
                mRecyclerView.setVisibility(View.GONE);

            } else if (mPermissionDetail.getOpenType().equals("1")) {
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_all_members));
                mRecyclerView.setVisibility(View.GONE);

            } else if (mPermissionDetail.getOpenType().equals("2")) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_department));

                // Department names are loaded asynchronously; the rows are filled in
                // getOrgDetailSuccess, which also dismisses this dialog.
                LoadingDialog.getInstance().showLoading(this, getString(R.string.ext_89));
                mAppPermissionModel.getOrgDetails(this, mPermissionDetail.getOrgIds());

            } else if (mPermissionDetail.getOpenType().equals("3")) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_members));
                List<ChangeAppPermissionWrapper> mDataList = new ArrayList<>();
                // Members are looked up locally by id, so no loading dialog is needed for this
                // case.
                List<PersonDetail> persons = XTPersonDataHelper.getInstance().getPersonsByIds(mPermissionDetail.getPersonIds());
                for (int i = 0; i < persons.size(); i++) {
                    ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                    wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.MEMBER);
                    wrapper.setPersonDetail(persons.get(i));
                    mDataList.add(wrapper);
                }
                mAdapter.setDataList(mDataList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    private void initListener() {
        mDredgePermission.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The detail passed on is null if the fetch started in onCreate has not succeeded.
        switch (v.getId()) {
            case R.id.tv_dredge_permission:
                Intent intent = new Intent();
                intent.setClass(this, DredgeAppChangeScopeActivity.class);
                intent.putExtra("extra_app_portal", mPortalModel);
                intent.putExtra("extra_app_permission_detail", mPermissionDetail);
                startActivity(intent);
                break;
        }
    }

    public class DredgeAppEventClass {
        @Subscribe
        public void onDredgeAppChange(DredgeAppEvent event) {
            mAppPermissionModel.getOpenAppAuth(event.getAppId());
        }
    }

    @Override
    public void setOpenAppAuthSuccess(String openType) {

    }

    @Override
    public void setOpenAppAuthFail(int errorCode) {

    }

    @Override
    public void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params) {
        // The new detail is stored before initViewStatus, which reads it to pick the layout and
        // rows.
        mPermissionDetail = params;
        initViewStatus();
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void getOpenAppAuthFail() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void openAppForUserSuccess() {

    }

    @Override
    public void openAppForUserFail() {

    }

    @Override
    public void addAppForUserSuccess() {

    }

    @Override
    public void addAppForUserFail() {

    }

    @Override
    public void getOrgDetailSuccess(List<GetOrgDetailResponse.OrgDetail> orgDetails) {
        // One DEPARTMENT row for each org detail, in the order of the response.
        mRecyclerView.setVisibility(View.VISIBLE);
        LoadingDialog.getInstance().dismissLoading();
        List<ChangeAppPermissionWrapper> mDataListDepartment = new ArrayList<>();
        for (int i = 0; i < orgDetails.size(); i++) {
            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
            wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.DEPARTMENT);
            wrapper.setOrgDetail(orgDetails.get(i));
            mDataListDepartment.add(wrapper);
        }
        mAdapter.setDataList(mDataListDepartment);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getOrgDetailFail() {
        LoadingDialog.getInstance().dismissLoading();
    }
}

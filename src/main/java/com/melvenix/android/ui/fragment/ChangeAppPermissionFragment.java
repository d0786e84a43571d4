/*
 * Fragment that shows an app's current open scope (admin, all members, chosen departments or
 * chosen members) or a pending selection to confirm, and lets the user change or confirm that
 * scope. onCreate reads all of its inputs from the hosting activity's intent, so the extras must
 * be set on that activity. In change mode the button opens DredgeAppPermissionActivity with type 1
 * and closes this screen. In confirm mode the button sends the selected departments or members
 * through AppPermissionModel, and that model's callbacks chain together: a successful set opens
 * the app for the user and re-fetches the scope, and the fetched scope then opens
 * DredgeAppPermissionActivity with type 2. The fragment registers with the model in onCreate and
 * unregisters in onDestroy.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrirex.imagechoose.view.fragment.BaseFragment;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.DredgeAppPermissionActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class ChangeAppPermissionFragment extends BaseFragment implements View.OnClickListener, AppPermissionModel.ICallback {
    /**
     * Show type that displays the app's current scope and leads to the edit screen.
     */
    public static final int SHOW_TYPE_CHANGE = 1;
    /**
     * Show type that displays a selection passed in the intent and submits it on click. For any
     * value other than these two, initViewStatus sets up nothing and the button click does
     * nothing.
     */
    public static final int SHOW_TYPE_CONFIRM = 2;
    public static final String EXTRA_SHOW_TYPE = "extra_show_type";
    public static final String EXTRA_MEMBERS = "extra_members";
    public static final String EXTRA_DEPARTMENT = "extra_department";

    private ChangeAppPermissionAdapter mAdapter;
    private AppPermissionModel mAppPermissionModel;
    /**
     * Used when the intent carries no show-type extra.
     */
    private int mShowType = SHOW_TYPE_CHANGE;//默认为更改管理权

    private LinearLayout mSelectSelf;
    private RadioButton mRadioSelf;
    private TextView mOpenType;
    private RecyclerView mRecyclerView;
    private TextView mDredgePermission;

    private PortalModel mPortalModel;//app的信息
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams mPermissionDetail;//app开通范围信息

    /**
     * These initial lists are replaced by the intent values in handlerIntent and become null when
     * the extras are absent, which is why every use checks for null.
     */
    private List<PersonDetail> mPersonDetailList = new ArrayList<>();
    private List<OrgInfo> mOrgInfoList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the hosting activity's intent rather than fragment arguments, so the fragment must
        // already be attached when onCreate runs.
        handlerIntent(getActivity().getIntent());
        mAppPermissionModel = new AppPermissionModel();
        // Registered before any request is made so that every model callback reaches this
        // fragment.
        mAppPermissionModel.register(this);
    }

    private void handlerIntent(Intent intent) {
        mPortalModel = (PortalModel) intent.getSerializableExtra("extra_app_portal");
        mPermissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams)
                intent.getSerializableExtra("extra_app_permission_detail");
        mShowType = intent.getIntExtra(EXTRA_SHOW_TYPE, SHOW_TYPE_CHANGE);
        mPersonDetailList = (ArrayList<PersonDetail>) intent.getSerializableExtra(EXTRA_MEMBERS);
        mOrgInfoList = (ArrayList<OrgInfo>) intent.getSerializableExtra(EXTRA_DEPARTMENT);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_change_app_permission_layout, container, false);
        initFindViews(containerView);
        initViewStatus();
        initListener();
        return containerView;
    }

    private void initFindViews(View view) {
        mSelectSelf = (LinearLayout) view.findViewById(R.id.ll_self);
        mRadioSelf = (RadioButton) view.findViewById(R.id.cb_self);
        mOpenType = (TextView) view.findViewById(R.id.tv_info);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        mDredgePermission = (TextView) view.findViewById(R.id.tv_dredge_permission);
    }

    private void initViewStatus() {
        // The self option always starts checked; no listener is attached to it here.
        mRadioSelf.setChecked(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ChangeAppPermissionAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        switch (mShowType) {
            case SHOW_TYPE_CHANGE:
                showChangeType();
                break;
            case SHOW_TYPE_CONFIRM:
                showConfirmType();
                break;
        }
    }

    /**
     * Departments take priority over members when both lists are filled. If both are null or
     * empty, the list stays empty and the scope text is left unchanged.
     */
    private void showConfirmType() {
        mDredgePermission.setText(R.string.confirm_app_dredge_scope);
        if (mOrgInfoList != null && mOrgInfoList.size() > 0) {
            mOpenType.setText(getResources().getString(R.string.dredge_app_for_department));
            List<ChangeAppPermissionWrapper> data = new ArrayList<>();
            for (int i = 0; i < mOrgInfoList.size(); i++) {
                ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.DEPARTMENT);
                wrapper.setOrgInfo(mOrgInfoList.get(i));
                data.add(wrapper);
            }
            mAdapter.setDataList(data);
        } else if (mPersonDetailList != null && mPersonDetailList.size() > 0) {
            mOpenType.setText(getResources().getString(R.string.dredge_app_for_members));
            List<ChangeAppPermissionWrapper> data = new ArrayList<>();
            for (int i = 0; i < mPersonDetailList.size(); i++) {
                ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.MEMBER);
                wrapper.setPersonDetail(mPersonDetailList.get(i));
                data.add(wrapper);
            }
            mAdapter.setDataList(data);
        }
    }

    /**
     * Department scope is loaded asynchronously behind a loading dialog and filled in by
     * getOrgDetailSuccess. Member scope is read synchronously from the local person store. Any
     * other open-type code leaves both the text and the list unchanged.
     */
    private void showChangeType() {
        mDredgePermission.setText(R.string.change_app_dredge_scope);
        if (mPermissionDetail != null) {
            if (mPermissionDetail.getOpenType().equals("0")) {//管理员
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_admin));
                mRecyclerView.setVisibility(View.GONE);
            } else if (mPermissionDetail.getOpenType().equals("1")) {//全员
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_all_members));
                mRecyclerView.setVisibility(View.GONE);
            } else if (mPermissionDetail.getOpenType().equals("2")) {//部门
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_department));
                // The dialog shown here is dismissed by getOrgDetailSuccess or getOrgDetailFail.
                LoadingDialog.getInstance().showLoading(getContext(), AndroidUtils.s(R.string.app_change_permission_2));
                mAppPermissionModel.getOrgDetails(getActivity(), mPermissionDetail.getOrgIds());
            } else if (mPermissionDetail.getOpenType().equals("3")) {//成员
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_members));
                List<ChangeAppPermissionWrapper> data = new ArrayList<>();
                List<PersonDetail> personDetails = XTPersonDataHelper.getInstance().getPersonsByIds(mPermissionDetail.getPersonIds());
                for (int i = 0; i < personDetails.size(); i++) {
                    ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                    wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.MEMBER);
                    wrapper.setPersonDetail(personDetails.get(i));
                    data.add(wrapper);
                }
                mAdapter.setDataList(data);
            }
        }
    }

    private void initListener() {
        mDredgePermission.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAppPermissionModel.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dredge_permission:
                // Change mode hands the current scope to the edit screen with extra_type 1,
                // whereas gotoChangePermissionView passes 2 after a successful update.
                if (mShowType == SHOW_TYPE_CHANGE) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DredgeAppPermissionActivity.class);
                    intent.putExtra("extra_app_portal", mPortalModel);
                    intent.putExtra("extra_type", 1);
                    intent.putExtra("extra_app_permission_detail", mPermissionDetail);
                    startActivity(intent);
                    // Finishing the activity means that pressing back from the edit screen does
                    // not return to this page.
                    getActivity().finish();

                } else if (mShowType == SHOW_TYPE_CONFIRM) {
                    // Uses the same department-before-member priority as showConfirmType. getAuto
                    // needs mPermissionDetail to be present in confirm mode.
                    if (mOrgInfoList != null && mOrgInfoList.size() > 0) {
                        dredgeForDepartments(UserPrefs.getNetworkId(), mPortalModel.getAppId(),
                                mOrgInfoList, mPermissionDetail.getAuto());
                    } else if (mPersonDetailList != null && mPersonDetailList.size() > 0) {
                        dredgeForMembers(UserPrefs.getNetworkId(), mPortalModel.getAppId(),
                                mPersonDetailList, mPermissionDetail.getAuto());
                    }
                }
                break;
        }
    }

    /**
     * Builds a comma-separated id list from the passed departments, falling back to the org ids in
     * mPermissionDetail. If both are empty it returns without sending anything. For example, ids A
     * and B become "A,B," and are trimmed to "A,B". The request is sent with open type "2", the
     * org ids in the fourth argument and an empty person list.
     */
    private void dredgeForDepartments(String networkId, String id, List<OrgInfo> orgInfoList, int auto) {
        StringBuilder builder = new StringBuilder();
        if (orgInfoList != null && orgInfoList.size() > 0) {
            for (int i = 0; i < orgInfoList.size(); i++) {
                builder.append(orgInfoList.get(i).id).append(",");
            }
        } else if (mPermissionDetail != null && mPermissionDetail.getOrgIds().size() > 0) {
            for (int i = 0; i < mPermissionDetail.getOrgIds().size(); i++) {
                builder.append(mPermissionDetail.getOrgIds().get(i)).append(",");
            }
        } else {
            return;
        }
        // The trailing comma is dropped only if its index is above 0. A single empty id would give
        // "," at index 0 and would be sent as is.
        if (builder.lastIndexOf(",") > 0 && builder.lastIndexOf(",") == builder.length() - 1) {
            builder.setLength(builder.length() - 1);
        }
        mAppPermissionModel.setOpenAppAuth("2", networkId, id, builder.toString(), "", 1, auto);
    }

    /**
     * Mirrors dredgeForDepartments for people: the same fallback and trimming, but the request
     * uses open type "3" with the ids in the fifth argument and an empty org list.
     */
    private void dredgeForMembers(String networkId, String id, List<PersonDetail> personDetails, int auto) {
        StringBuilder builder = new StringBuilder();
        if (personDetails != null && personDetails.size() > 0) {
            for (int i = 0; i < personDetails.size(); i++) {
                builder.append(personDetails.get(i).id).append(",");
            }
        } else if (mPermissionDetail != null && mPermissionDetail.getPersonIds().size() > 0) {
            for (int i = 0; i < mPermissionDetail.getPersonIds().size(); i++) {
                builder.append(mPermissionDetail.getPersonIds().get(i)).append(",");
            }
        } else {
            return;
        }
        if (builder.lastIndexOf(",") > 0 && builder.lastIndexOf(",") == builder.length() - 1) {
            builder.setLength(builder.length() - 1);
        }
        mAppPermissionModel.setOpenAppAuth("3", networkId, id, "", builder.toString(), 1, auto);
    }

    /**
     * Starts two requests at once: opening the app for the user and re-reading the scope. The
     * dialog shown here is dismissed by getOpenAppAuthSuccess or getOpenAppAuthFail.
     */
    @Override
    public void setOpenAppAuthSuccess(String openAppAuthScope) {
        mAppPermissionModel.openAppForUser(getActivity(), mPortalModel.getAppId());
        mAppPermissionModel.getOpenAppAuth(mPortalModel.getAppId());
        LoadingDialog.getInstance().showLoading(getContext(), AndroidUtils.s(R.string.app_change_permission_1));
    }

    @Override
    public void setOpenAppAuthFail(int errorCode) {
        // Error code 111 gets its own toast; every other code gets a generic one.
        if (errorCode == 111) {
            ToastUtils.showMessage(getContext(), getString(R.string.toast_12));
        } else {
            ToastUtils.showMessage(getContext(), getString(R.string.toast_13));
        }

    }

    /**
     * The freshly fetched scope is passed on to the edit screen in place of the one read from the
     * intent.
     */
    @Override
    public void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams openAppAuthRequest) {
        LoadingDialog.getInstance().dismissLoading();
        gotoChangePermissionView(openAppAuthRequest);
    }

    @Override
    public void getOpenAppAuthFail() {
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * The app is added to the user's list only after opening it for the user has succeeded, and
     * failures of either step are ignored.
     */
    @Override
    public void openAppForUserSuccess() {
        mAppPermissionModel.addAppForUser(mPortalModel, "");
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

    /**
     * Replaces the list with the departments returned by the server for the org ids requested in
     * showChangeType.
     */
    @Override
    public void getOrgDetailSuccess(List<GetOrgDetailResponse.OrgDetail> orgDetail) {
        LoadingDialog.getInstance().dismissLoading();
        List<ChangeAppPermissionWrapper> data = new ArrayList<>();
        for (int i = 0; i < orgDetail.size(); i++) {
            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
            wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.DEPARTMENT);
            wrapper.setOrgDetail(orgDetail.get(i));
            data.add(wrapper);
        }
        mAdapter.setDataList(data);
    }

    @Override
    public void getOrgDetailFail() {
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Opens the edit screen with extra_type 2 and the updated scope, then closes this one.
     */
    private void gotoChangePermissionView(GetOpenAppAuthResp.GetOpenAppAuthRespParams openAppAuthRequest) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DredgeAppPermissionActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        intent.putExtra("extra_type", 2);
        intent.putExtra("extra_app_permission_detail", openAppAuthRequest);
        startActivity(intent);
        getActivity().finish();
    }
}

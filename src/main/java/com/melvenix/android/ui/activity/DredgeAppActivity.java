/*
 * Lets the user choose who an app is opened for: only themselves, all members, chosen departments
 * or chosen members. Values read from the intent are handed to a presenter. Taps on each option
 * row or radio keep exactly one radio checked. The department and member options open picker
 * screens; an OK result switches to a confirmation layout that lists the choice, and a back press
 * undoes that switch. Either confirm button calls the presenter method for the checked radio. The
 * presenter reports back through the IView methods, and on success this screen opens the success
 * screen, finishes and posts a DredgeAppEvent.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.DredgeAppEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.mvpcontract.DredgeAppPermissionContract;
import com.melvenix.android.ui.viewmodel.DredgeAppPermissionPresenter;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class DredgeAppActivity extends SwipeBackActivity implements View.OnClickListener, DredgeAppPermissionContract.IView {
    public static final String EXTRA_TYPE = "extra_type";                                                   //操作类型
    public static final String EXTRA_APP_PORTAL = "extra_app_portal";                                       //应用的PortalModel
    public static final String EXTRA_APP_CATEGORY = "extra_app_category";                                   //应用分类
    private static final int REQ_CODE_GET_CONTACT = 1;                                        //成员选择
    private static final int REQ_CODE_GET_DEPARTMENT = 2;                                     //部门选择

    private RelativeLayout mSelectDepartment;
    private RelativeLayout mSelectMembers;
    private LinearLayout mSelectSelf;
    private LinearLayout mSelectAllMembers;
    private RadioButton mRadioSelf;
    private RadioButton mRadioAllMembers;
    private TextView mDredgePermission;

    private RadioButton mRadioDepartment;
    private RadioButton mRadioMembers;
    private SwitchCompat mSwitch;
    private LinearLayout mSelectSelfChange;
    private TextView mOpenType;
    private RecyclerView mRecyclerView;
    private TextView mDredgePermissionChange;
    private RelativeLayout mRelativeDredgeAppLayout;
    private RelativeLayout mRelativeChangeAppLayout;

    private int mType = 1; //操作类型
    private PortalModel mPortalModel;
    private String mAppCategory;

    /**
     * True while the confirmation layout is shown after a picker returned OK; onBackPressed uses
     * it to go back to the choice layout instead of leaving the screen.
     */
    private boolean bConfirmMode = false;

    /**
     * Filled from picker results and passed to the presenter by dredgePermission; each list is
     * cleared when its option is tapped, before the picker opens.
     */
    private List<PersonDetail> mSelectedContactList = new ArrayList<>();
    private List<OrgInfo> mSelectedDepartmentList = new ArrayList<>();

    private ChangeAppPermissionAdapter mAdapter;

    private DredgeAppPermissionPresenter mPresenter;
    /**
     * Read from the intent and may be null; when present, its org and person ids are passed to the
     * pickers as lists of ids.
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams mPermissionDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_layout);
        // Runs before the presenter is built, because the portal, category and permission detail
        // it reads are handed to the presenter below.
        handleIntent(getIntent());

        initActionBar(this);
        initFindViews();
        initViewStatus();
        initListener();

        mPresenter = new DredgeAppPermissionPresenter(this, false);
        mPresenter.setView(this);
        mPresenter.start();
        mPresenter.setAppCategory(mAppCategory);
        mPresenter.setAppPortalModel(mPortalModel);
        mPresenter.setPermissionDetail(mPermissionDetail);
    }

    private void handleIntent(Intent intent) {
        // mType comes from the intent passed in, and the other fields come from getIntent(); in
        // onCreate both are the same intent. It stays 1 when the extra is absent.
        mType = intent.getIntExtra(EXTRA_TYPE, 1);
        mPortalModel = (PortalModel) getIntent().getSerializableExtra(EXTRA_APP_PORTAL);
        mAppCategory = getIntent().getStringExtra(EXTRA_APP_CATEGORY);
        // This key is the same text as DredgeAppChangeActivity.EXTRA_APP_PERMISSION_DETAIL; the
        // field is null when the caller leaves it out.
        mPermissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) getIntent().getSerializableExtra("extra_app_permission_detail");
    }

    private void initFindViews() {
        mSelectSelf = (LinearLayout) findViewById(R.id.ll_self);
        mSelectAllMembers = (LinearLayout) findViewById(R.id.ll_all_members);
        mSelectDepartment = (RelativeLayout) findViewById(R.id.rl_department);
        mSelectMembers = (RelativeLayout) findViewById(R.id.rl_member);
        mRadioSelf = (RadioButton) findViewById(R.id.cb_self);
        mRadioAllMembers = (RadioButton) findViewById(R.id.cb_all_members);
        mRadioDepartment = (RadioButton) findViewById(R.id.cb_department);
        mRadioMembers = (RadioButton) findViewById(R.id.cb_member);
        mDredgePermission = (TextView) findViewById(R.id.tv_dredge_permission);
        mSwitch = (SwitchCompat) findViewById(R.id.sc_switch);
        mSelectSelfChange = (LinearLayout) findViewById(R.id.ll_change_title);
        mOpenType = (TextView) findViewById(R.id.tv_info);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mDredgePermissionChange = (TextView) findViewById(R.id.tv_dredge_permission_change);
        mRelativeDredgeAppLayout = (RelativeLayout) findViewById(R.id.rl_dredge_app);
        mRelativeChangeAppLayout = (RelativeLayout) findViewById(R.id.rl_change_app);
    }

    private void initViewStatus() {

        // Self is checked at start, so pressing confirm with no other tap opens the app for the
        // current user.
        mRadioSelf.setChecked(true);
        mRadioAllMembers.setChecked(false);
        mRadioDepartment.setChecked(false);
        mRadioMembers.setChecked(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ChangeAppPermissionAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        mSelectSelf.setOnClickListener(this);
        mSelectAllMembers.setOnClickListener(this);
        mSelectDepartment.setOnClickListener(this);
        mSelectMembers.setOnClickListener(this);
        mRadioSelf.setOnClickListener(this);
        mRadioAllMembers.setOnClickListener(this);
        mRadioDepartment.setOnClickListener(this);
        mRadioMembers.setOnClickListener(this);
        mDredgePermission.setOnClickListener(this);
        mDredgePermissionChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option's row and its radio share a case, so tapping either one selects the same
        // option. Self and all members enable the confirm button at once. Department and members
        // disable it; nothing else in this class enables it again except tapping self or all
        // members. The confirmation layout uses tv_dredge_permission_change, which this class
        // never disables.
        switch (v.getId()) {
            case R.id.ll_self:
            case R.id.cb_self:
                setCheck(R.id.cb_self);
                mDredgePermission.setEnabled(true);
                break;
            case R.id.ll_all_members:
            case R.id.cb_all_members:
                setCheck(R.id.cb_all_members);
                mDredgePermission.setEnabled(true);
                break;
            case R.id.rl_department:
            case R.id.cb_department:
                setCheck(R.id.cb_department);
                // If the department picker is cancelled, this list stays empty while the
                // department radio stays checked.
                mSelectedDepartmentList.clear();
                selectDepartments();
                mDredgePermission.setEnabled(false);
                break;
            case R.id.rl_member:
            case R.id.cb_member:
                setCheck(R.id.cb_member);
                // The member list is emptied before the picker opens, as the department list is
                // above.
                mSelectedContactList.clear();
                selectMembers();
                mDredgePermission.setEnabled(false);
                break;
            case R.id.tv_dredge_permission:
            case R.id.tv_dredge_permission_change:
                // 开关打开时传 1，否则传 0
                dredgePermission(mSwitch.isChecked() ? 1 : 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (bConfirmMode) {
            bConfirmMode = false;
            mRelativeDredgeAppLayout.setVisibility(View.VISIBLE);
            mRelativeChangeAppLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Makes the four radios act as one group by hand: each is checked only if its own id matches.
     * For example, setCheck(R.id.cb_member) checks cb_member and unchecks the other three. An id
     * that matches none leaves all four unchecked.
     */
    private void setCheck(int viewId) {
        mRadioSelf.setChecked(viewId == mRadioSelf.getId());
        mRadioAllMembers.setChecked(viewId == mRadioAllMembers.getId());
        mRadioDepartment.setChecked(viewId == mRadioDepartment.getId());
        mRadioMembers.setChecked(viewId == mRadioMembers.getId());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK returns before any state changes, so the layout stays on the
        // choice screen with the list that was cleared in onClick.
        if (resultCode != RESULT_OK) {
            switch (requestCode) {
            }
            return;
        }
        List<PersonDetail> personList = new ArrayList<>();

        switch (requestCode) {
            case REQ_CODE_GET_CONTACT:
                // The member picker returns its list through the IntentExtraData singleton, not
                // through the result intent; the holder is cleared after use.
                List<PersonDetail> personDetails = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                List<ChangeAppPermissionWrapper> mDataList = new ArrayList<>();
                // A null or empty result still switches to the confirmation layout, with an empty
                // list and the earlier-cleared mSelectedContactList.
                if (personDetails != null && !personDetails.isEmpty()) {
                    mSelectedContactList.clear();
                    mSelectedContactList.addAll(personDetails);
                    personList.addAll(personDetails);
                }

                // Swapping the layouts and setting bConfirmMode together is what lets
                // onBackPressed undo this step.
                mRelativeDredgeAppLayout.setVisibility(View.GONE);
                mRelativeChangeAppLayout.setVisibility(View.VISIBLE);
                bConfirmMode = true;
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_members));

                // Each chosen person becomes one MEMBER row, in the order the picker returned
                // them.
                for (int i = 0; i < personList.size(); i++) {
                    ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                    wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.MEMBER);
                    wrapper.setPersonDetail(personList.get(i));
                    mDataList.add(wrapper);
                }

                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.setDataList(mDataList);
                mAdapter.notifyDataSetChanged();

                // Clearing the shared holder keeps a later read of it from getting this list
                // again.
                IntentExtraData.getInstance().clear();
                break;

            case REQ_CODE_GET_DEPARTMENT:
                List<OrgInfo> listDepartment = new ArrayList<>();
                // The department picker returns its list as a serializable extra on the result
                // intent, unlike the member picker.
                List<OrgInfo> orgInfos = (List<OrgInfo>) data.getSerializableExtra("department_names_list");
                List<ChangeAppPermissionWrapper> mDataListDepartment = new ArrayList<>();
                if (orgInfos != null && !orgInfos.isEmpty()) {
                    mSelectedDepartmentList.clear();
                    mSelectedDepartmentList.addAll(orgInfos);
                    listDepartment.addAll(orgInfos);
                }

                mRelativeDredgeAppLayout.setVisibility(View.GONE);
                mRelativeChangeAppLayout.setVisibility(View.VISIBLE);
                bConfirmMode = true;
                mOpenType.setText(getResources().getString(R.string.dredge_app_for_department));

                // Each chosen department becomes one DEPARTMENT row carrying its OrgInfo.
                for (int i = 0; i < listDepartment.size(); i++) {
                    ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                    wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.DEPARTMENT);
                    wrapper.setOrgInfo(listDepartment.get(i));
                    mDataListDepartment.add(wrapper);
                }

                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.setDataList(mDataListDepartment);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void selectDepartments() {
        // Passes the org ids from the permission detail under "extra_whitelist_lightapp", or an
        // empty list when there is no detail, and asks for multiple choice.
        Intent intent = new Intent(this, DepartmentSelectActivity.class);
        ArrayList<String> orgIds = new ArrayList<>();
        if (mPermissionDetail != null) {
            orgIds.addAll(mPermissionDetail.getOrgIds());
        }
        intent.putStringArrayListExtra("extra_whitelist_lightapp",
                orgIds);
        intent.putExtra("is_multiple_choice", true);
        startActivityForResult(intent, REQ_CODE_GET_DEPARTMENT);
    }

    /**
     * Builds the picker's UI settings, showing the organization and group views. It passes the
     * person ids from the permission detail plus the id from Me.get() as the white person ids, and
     * asks for the person list back. The result arrives in onActivityResult under
     * REQ_CODE_GET_CONTACT.
     */
    private void selectMembers() {
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setTitle(getResources().getString(R.string.personcontactselect_default_title));
        uiInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowMe(false);
        ArrayList<String> personIds = new ArrayList<>();
        if (mPermissionDetail != null) {
            personIds.addAll(mPermissionDetail.getPersonIds());
        }
        // The contains check adds the id only once, even when the detail already lists it.
        if (!personIds.contains(Me.get().id)) {
            personIds.add(Me.get().id);
        }
        uiInfo.setWhitePersonIds(personIds);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
        PersonContactResultBackType backType = new PersonContactResultBackType();
        backType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", backType);
        intent.putExtra("is_multiple_choice", true);
        startActivityForResult(intent, REQ_CODE_GET_CONTACT);
    }

    /**
     * Calls one presenter method, chosen by the first checked radio in the order self, all
     * members, departments, members. Because of setCheck, at most one radio is checked. Each call
     * gets the network id from UserPrefs and the app id from mPortalModel, so the caller must
     * supply EXTRA_APP_PORTAL. If no radio is checked, nothing is sent.
     */
    private void dredgePermission(int autoAdd) {
        if (mRadioSelf.isChecked()) {
            mPresenter.dredgeForSelf(UserPrefs.getNetworkId(), mPortalModel.getAppId(), autoAdd);
        } else if (mRadioAllMembers.isChecked()) {
            mPresenter.dredgeForAllMembers(UserPrefs.getNetworkId(), mPortalModel.getAppId(), autoAdd);
        } else if (mRadioDepartment.isChecked()) {
            mPresenter.dredgeForDepartments(UserPrefs.getNetworkId(), mPortalModel.getAppId(), mSelectedDepartmentList, autoAdd);
        } else if (mRadioMembers.isChecked()) {
            mPresenter.dredgeForMembers(UserPrefs.getNetworkId(), mPortalModel.getAppId(), mSelectedContactList, autoAdd);
        }
    }

    @Override
    public void setPresenter(DredgeAppPermissionContract.IPresenter mPresenter) {

    }

    @Override
    public void renderWaitDialog(String msg) {
        // The presenter drives the shared LoadingDialog through this method and dismissWaitDialog.
        LoadingDialog.getInstance().showLoading(this, msg);
    }

    @Override
    public void dismissWaitDialog() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void renderToast(String msg) {
        ToastUtils.showMessage(this, msg);
    }

    @Override
    public void gotoSuccessView() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppSuccessActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        String openTypeInfo = "";
        if (mRadioSelf.isChecked()) {
            openTypeInfo = getString(R.string.ext_85);
        } else if (mRadioAllMembers.isChecked()) {
            openTypeInfo = getString(R.string.ext_86);
        } else if (mRadioDepartment.isChecked()) {
            openTypeInfo = getString(R.string.ext_87);
        } else if (mRadioMembers.isChecked()) {
            openTypeInfo = getString(R.string.ext_88);
        }
        intent.putExtra("extra_app_open_success_info", openTypeInfo);
        startActivity(intent);
        finish();
        BusProvider.getInstance().postOnMain(new DredgeAppEvent(mPortalModel.getAppId()));
    }

    @Override
    public void finishView() {
        finish();
    }
}

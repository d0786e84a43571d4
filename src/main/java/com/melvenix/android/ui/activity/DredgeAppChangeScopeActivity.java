/*
 * Lets the user choose who an app is opened to: only themselves, all members, chosen departments
 * or chosen members. The choice is sent through DredgeAppPermissionPresenter together with the
 * auto switch as 1 or 0. The intent supplies the portal model, category and current permission
 * detail, which set the radio buttons and the switch and give the pickers their whitelists.
 * Picking departments or members starts a picker activity; its result fills the matching selected
 * list, swaps the first panel for a confirmation panel that lists the picks, and sends the request
 * at once. The presenter answers through the view methods, and each exit path posts a
 * DredgeAppEvent with the app id before finishing.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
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

public class DredgeAppChangeScopeActivity extends SwipeBackActivity implements View.OnClickListener, DredgeAppPermissionContract.IView {

    public static final String EXTRA_APP_PERMISSION_DETAIL = "extra_app_permission_detail";
    public static final String EXTRA_APP_PORTAL = "extra_app_portal";
    public static final String EXTRA_APP_CATEGORY = "extra_app_category";
    public static final String EXTRA_TYPE = "extra_type";

    private static final int REQ_CODE_GET_CONTACT = 1;
    private static final int REQ_CODE_GET_DEPARTMENT = 2;

    private LinearLayout mSelectSelf;
    private LinearLayout mSelectAllMembers;
    private RelativeLayout mSelectDepartment;
    private RelativeLayout mSelectMembers;
    private RadioButton mRadioSelf;
    private RadioButton mRadioAllMembers;
    private RadioButton mRadioDepartment;
    private RadioButton mRadioMembers;
    private TextView mDredgePermission;

    private int mType = 1;
    private PortalModel mPortalModel;
    private String mAppCategory;

    private SwitchCompat mSwitch;
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams mPermissionDetail;

    private LinearLayout mSelectSelfChange;
    private TextView mOpenType;
    private RecyclerView mRecyclerView;
    private TextView mDredgePermissionChange;
    private ChangeAppPermissionAdapter mAdapter;

    private RelativeLayout mRelativeDredgeAppLayout;
    private RelativeLayout mRelativeChangeAppLayout;

    /**
     * True while the confirmation panel rl_change_app is shown; onBackPressed reads it to go back
     * to the selection panel instead of leaving the screen.
     */
    private boolean bConfirmMode = false;

    /**
     * These hold the latest picker results, and dredgePermission sends them as they stand, so they
     * must be filled before a department or member request goes out.
     */
    private List<PersonDetail> mSelectedContactList = new ArrayList<>();
    private List<OrgInfo> mSelectedDepartmentList = new ArrayList<>();

    private DredgeAppPermissionPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_layout);

        handleIntent(getIntent());
        initActionBar(this);
        initFindViews();
        initViewStatus();
        initListener();

        // The presenter must exist before any click can reach dredgePermission. The three setters
        // run after start(), so start() runs before the category, portal and permission detail are
        // set.
        mPresenter = new DredgeAppPermissionPresenter(this, true);
        mPresenter.setView(this);
        mPresenter.start();

        mPresenter.setAppCategory(mAppCategory);
        mPresenter.setAppPortalModel(mPortalModel);
        mPresenter.setPermissionDetail(mPermissionDetail);
    }

    /**
     * mType falls back to 1 when the intent has no type extra; the other three extras are read
     * from the same intent that onCreate passes in.
     */
    private void handleIntent(Intent intent) {
        mType = intent.getIntExtra(EXTRA_TYPE, 1);
        mPortalModel = (PortalModel) getIntent().getSerializableExtra(EXTRA_APP_PORTAL);
        mAppCategory = getIntent().getStringExtra(EXTRA_APP_CATEGORY);
        mPermissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) getIntent().getSerializableExtra(EXTRA_APP_PERMISSION_DETAIL);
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

    /**
     * All four radios start unchecked, so an open type outside "0" to "3" leaves none checked, and
     * with none checked dredgePermission sends nothing.
     */
    private void initViewStatus() {

        mRadioSelf.setChecked(false);
        mRadioAllMembers.setChecked(false);
        mRadioDepartment.setChecked(false);
        mRadioMembers.setChecked(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ChangeAppPermissionAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The switch shows on only when the stored auto value is exactly 1; any other value shows
        // off.
        mSwitch.setChecked(mPermissionDetail.getAuto() == 1);
        // open type: 0 self, 1 all members, 2 departments, 3 selected members
        int openTypeState = -1;
        // Example: open type "2" gives state 2 and checks the department radio; an unknown string
        // keeps -1 and matches no case in the second switch.
        String openType = mPermissionDetail.getOpenType();
        switch (openType) {
            case "0":
                openTypeState = 0;
                break;
            case "1":
                openTypeState = 1;
                break;
            case "2":
                openTypeState = 2;
                break;
            case "3":
                openTypeState = 3;
                break;
        }
        switch (openTypeState) {
            case 0:
                mRadioSelf.setChecked(true);
                break;
            case 1:
                mRadioAllMembers.setChecked(true);
                break;
            case 2:
                mRadioDepartment.setChecked(true);
                break;
            case 3:
                mRadioMembers.setChecked(true);
                break;
        }
    }

    /**
     * Both the row containers and their radio buttons go to onClick, so tapping either one selects
     * the same option.
     */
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

    /**
     * Self and all members need no more input, so they enable the send button right away.
     * Department and member choices disable it and open a picker; the request is then sent from
     * onActivityResult. Both send buttons, one on each panel, send with the switch state as 1 or
     * 0.
     */
    @Override
    public void onClick(View v) {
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
                if (mSelectedDepartmentList != null) {
                    mSelectedDepartmentList.clear();
                }
                selectDepartments();
                mDredgePermission.setEnabled(false);
                break;
            case R.id.rl_member:
            case R.id.cb_member:
                setCheck(R.id.cb_member);
                // Drop the previous member picks before reopening the picker. If the picker then
                // returns nothing, an empty list is sent. The department case does the same for
                // its list.
                if (mSelectedContactList != null) {
                    mSelectedContactList.clear();
                }
                selectMembers();
                mDredgePermission.setEnabled(false);
                break;
            case R.id.tv_dredge_permission_change:
            case R.id.tv_dredge_permission:
                dredgePermission(mSwitch.isChecked() ? 1 : 0);
                break;

        }
    }

    /**
     * In confirm mode, back only swaps the panels back; the radio state and the selected lists
     * stay as they are.
     */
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
     * Checks the radio whose id matches the given one and unchecks the other three, so passing any
     * of the four radio ids leaves exactly one checked.
     */
    private void setCheck(int id) {
        mRadioSelf.setChecked(id == mRadioSelf.getId());
        mRadioAllMembers.setChecked(id == mRadioAllMembers.getId());
        mRadioDepartment.setChecked(id == mRadioDepartment.getId());
        mRadioMembers.setChecked(id == mRadioMembers.getId());
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns at once, so the selection panel stays visible
        // and nothing is sent.
        if (resultCode != Activity.RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }

            return;
        } else {
            switch (requestCode) {
                case REQ_CODE_GET_CONTACT:
                    // The contact picker hands its list back through the IntentExtraData
                    // singleton, not the result intent; the singleton is cleared once the request
                    // has been sent.
                    List<PersonDetail> contactlist = (List<PersonDetail>) IntentExtraData.getInstance()
                            .getExtra();
                    List<PersonDetail> list = new ArrayList<>();
                    // A null or empty pick leaves mSelectedContactList as onClick cleared it, so
                    // the adapter gets an empty list and the request goes out with no members.
                    if (contactlist != null && !contactlist.isEmpty()) {
                        mSelectedContactList.clear();
                        mSelectedContactList.addAll(contactlist);

                        list.addAll(contactlist);
                    }
                    mRelativeDredgeAppLayout.setVisibility(View.GONE);
                    mRelativeChangeAppLayout.setVisibility(View.VISIBLE);
                    bConfirmMode = true;
                    mOpenType.setText(getResources().getString(R.string.dredge_app_for_members));

                    List<ChangeAppPermissionWrapper> wrapperList = new ArrayList<>();
                    // Each picked person becomes one MEMBER row in the confirmation list; for
                    // example, three people give three wrappers.
                    for (int i = 0; i < list.size(); i++) {
                        ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                        wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.MEMBER);
                        wrapper.setPersonDetail(list.get(i));
                        wrapperList.add(wrapper);
                    }
                    mAdapter.setDataList(wrapperList);
                    // Sends right after the confirmation panel is shown;
                    // tv_dredge_permission_change on that panel can send the same choice again.
                    dredgePermission(mSwitch.isChecked() ? 1 : 0);
                    IntentExtraData.getInstance().clear();
                    break;
                case REQ_CODE_GET_DEPARTMENT:
                    List<OrgInfo> orgInfoList = new ArrayList<>();
                    // Departments come back in the result intent under "department_names_list",
                    // unlike contacts.
                    List<OrgInfo> departmentList = (List<OrgInfo>) data.getSerializableExtra("department_names_list");

                    // An empty pick leaves mSelectedDepartmentList as it is. It was already
                    // cleared in onClick, so it is empty here.
                    if (departmentList != null && !departmentList.isEmpty()) {
                        mSelectedDepartmentList.clear();
                        mSelectedDepartmentList.addAll(departmentList);
                        orgInfoList.addAll(departmentList);
                    }

                    mRelativeDredgeAppLayout.setVisibility(View.GONE);
                    mRelativeChangeAppLayout.setVisibility(View.VISIBLE);
                    bConfirmMode = true;
                    mOpenType.setText(getResources().getString(R.string.dredge_app_for_department));

                    // Each picked department becomes one DEPARTMENT row, built the same way as the
                    // member rows above.
                    List<ChangeAppPermissionWrapper> wrapperList2 = new ArrayList<>();
                    for (int i = 0; i < orgInfoList.size(); i++) {
                        ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                        wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.DEPARTMENT);
                        wrapper.setOrgInfo(orgInfoList.get(i));
                        wrapperList2.add(wrapper);
                    }
                    mAdapter.setDataList(wrapperList2);
                    dredgePermission(mSwitch.isChecked() ? 1 : 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the org ids from the permission detail to the department picker as its whitelist
     * extra, or an empty list when there is no detail, with multiple choice on.
     */
    private void selectDepartments() {
        Intent intent = new Intent(this, DepartmentSelectActivity.class);
        ArrayList<String> tempList = new ArrayList<>();
        if (mPermissionDetail != null) {
            tempList.addAll(mPermissionDetail.getOrgIds());
        }
        intent.putStringArrayListExtra("extra_whitelist_lightapp", tempList);
        intent.putExtra("is_multiple_choice", true);
        startActivityForResult(intent, REQ_CODE_GET_DEPARTMENT);
    }

    /**
     * Sets up the person picker with organization and group views shown and self hidden. Its white
     * list is the detail's person ids plus the current user's id, which is added only if not
     * already there, so it appears once. The picker is asked to return a person list, which
     * onActivityResult reads from IntentExtraData.
     */
    private void selectMembers() {
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        PersonContactUIInfo personContactUInfo = new PersonContactUIInfo();
        personContactUInfo.setTitle(getResources().getString(R.string.personcontactselect_default_title));
        personContactUInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        personContactUInfo.setShowOrganizationView(true);
        personContactUInfo.setShowGroupView(true);
        personContactUInfo.setShowMe(false);
        ArrayList<String> ids = new ArrayList<>();
        if (mPermissionDetail != null) {
            ids.addAll(mPermissionDetail.getPersonIds());
        }
        if (!ids.contains(Me.get().id)) {
            ids.add(Me.get().id);
        }
        personContactUInfo.setWhitePersonIds(ids);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo",
                personContactUInfo);
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type",
                personContactResultBackType);

        intent.putExtra("is_multiple_choice", true);
        startActivityForResult(intent, REQ_CODE_GET_CONTACT);
    }

    /**
     * Chooses the presenter call from the checked radio, tested in the order self, all members,
     * departments, members; with no radio checked nothing is sent. Each call passes the network id
     * from UserPrefs and the portal's app id, and is_auto is 1 when the switch is on, else 0.
     */
    private void dredgePermission(int is_auto) {
        if (mRadioSelf.isChecked()) {
            mPresenter.dredgeForSelf(UserPrefs.getNetworkId(), mPortalModel.getAppId(), is_auto);
        } else if (mRadioAllMembers.isChecked()) {
            mPresenter.dredgeForAllMembers(UserPrefs.getNetworkId(), mPortalModel.getAppId(), is_auto);
        } else if (mRadioDepartment.isChecked()) {
            mPresenter.dredgeForDepartments(UserPrefs.getNetworkId(), mPortalModel.getAppId(), mSelectedDepartmentList, is_auto);
        } else if (mRadioMembers.isChecked()) {
            mPresenter.dredgeForMembers(UserPrefs.getNetworkId(), mPortalModel.getAppId(), mSelectedContactList, is_auto);
        }
    }

    @Override
    public void renderWaitDialog(String dialogMessage) {
        LoadingDialog.getInstance().showLoading(this, dialogMessage);
    }

    @Override
    public void dismissWaitDialog() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void renderToast(String message) {
        ToastUtils.showMessage(this, message);
    }

    /**
     * Picks the success text from the checked radio in the same order as dredgePermission, leaving
     * it empty when none is checked. It passes that text and the portal under the keys
     * DredgeAppSuccessActivity reads.
     */
    @Override
    public void gotoSuccessView() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppSuccessActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);

        String info = "";
        if (mRadioSelf.isChecked()) {
            info = getString(R.string.ext_85);
        } else if (mRadioAllMembers.isChecked()) {
            info = getString(R.string.ext_86);
        } else if (mRadioDepartment.isChecked()) {
            info = getString(R.string.ext_87);
        } else if (mRadioMembers.isChecked()) {
            info = getString(R.string.ext_88);
        }

        intent.putExtra("extra_app_open_success_info", info);
        startActivity(intent);
        // The event with the app id is posted on the main thread before this screen finishes;
        // finishView posts the same event but skips the success screen.
        BusProvider.getInstance().postOnMain(new DredgeAppEvent(mPortalModel.getAppId()));
        finish();
    }

    @Override
    public void finishView() {
        BusProvider.getInstance().postOnMain(new DredgeAppEvent(mPortalModel.getAppId()));
        finish();
    }

    @Override
    public void setPresenter(DredgeAppPermissionContract.IPresenter presenter) {

    }
}

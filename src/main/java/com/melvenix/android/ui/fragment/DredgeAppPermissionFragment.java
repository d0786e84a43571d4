/*
 * Shows a screen where the user picks who an app is opened for (only themselves, all members,
 * chosen departments or chosen members) and then sends that choice to a presenter. onCreate reads
 * the portal model, the app category and any existing permission detail from the host activity's
 * intent, and hands them to the presenter. onCreateView inflates the layout, checks the radio that
 * matches the detail's open type, and wires the click handlers. Choosing departments or members
 * opens a picker for a result, and that result relaunches DredgeAppPermissionActivity with the
 * selection before this activity finishes. The presenter calls back through the IView methods to
 * show progress, show toasts, show success or close.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.view.fragment.BaseFragment;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.DredgeAppPermissionActivity;
import com.melvenix.android.ui.activity.DredgeAppSuccessActivity;
import com.melvenix.android.ui.mvpcontract.DredgeAppPermissionContract;
import com.melvenix.android.ui.viewmodel.DredgeAppPermissionPresenter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通轻应用权限
 */
public class DredgeAppPermissionFragment extends BaseFragment implements View.OnClickListener, DredgeAppPermissionContract.IView {


    private LinearLayout mSelectSelf;
    private LinearLayout mSelectAllMembers;
    private RelativeLayout mSelectDepartment, mSelectMembers;

    /**
     * These radios are not in a RadioGroup, so setCheck is what keeps at most one of them checked.
     */
    private RadioButton mRadioSelf, mRadioAllMembers, mRadioDepartment, mRadioMembers;

    private TextView mDredgePermission;

    private SwitchCompat mSwitch;

    /**
     * Read once in onCreate; its app id is sent with every grant call and it is passed on to each
     * screen this fragment starts.
     */
    private PortalModel mPortalModel;
    private String mAppCategory;

    //权限详情
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams mPermissionDetail;

    /**
     * Cleared on every member-row click and replaced only by a non-empty picker result;
     * dredgeForMembers receives whatever it holds.
     */
    private List<PersonDetail> mSelectedContactList = new ArrayList<>();

    /**
     * Replaced only by a non-empty department picker result; unlike the contact list, it is not
     * cleared when the department row is tapped.
     */
    private List<OrgInfo> mSelectedDepartmentList = new ArrayList<>();

    private DredgeAppPermissionPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extra keys must match the ones the launching activity sets; the same
        // "extra_app_portal" key is used again when this screen relaunches itself or opens the
        // success screen.
        mPortalModel = (PortalModel) getActivity().getIntent().getSerializableExtra("extra_app_portal");
        mAppCategory = getActivity().getIntent().getStringExtra("extra_app_category");
        mPermissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) getActivity().getIntent().getSerializableExtra("extra_app_permission_detail");

        mPresenter = new DredgeAppPermissionPresenter(getActivity(), false);
        // The view is attached before start(), and category, portal and detail are passed in only
        // after start() runs.
        mPresenter.setView(this);
        mPresenter.start();
        mPresenter.setAppCategory(mAppCategory);
        mPresenter.setAppPortalModel(mPortalModel);
        mPresenter.setPermissionDetail(mPermissionDetail);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View containerView = inflater.inflate(R.layout.fragment_dredge_app_permission_layout, container, false);
        // Views must be bound before initViewStatus and initListener, because both use the fields
        // set here.
        initFindViews(containerView);

        initViewStatus();

        initListener();

        return containerView;
    }

    private void initFindViews(View view) {

        mSelectSelf = (LinearLayout) view.findViewById(R.id.ll_self);
        mSelectAllMembers = (LinearLayout) view.findViewById(R.id.ll_all_members);
        mSelectDepartment = (RelativeLayout) view.findViewById(R.id.rl_department);
        mSelectMembers = (RelativeLayout) view.findViewById(R.id.rl_member);

        mRadioSelf = (RadioButton) view.findViewById(R.id.cb_self);
        mRadioAllMembers = (RadioButton) view.findViewById(R.id.cb_all_members);
        mRadioDepartment = (RadioButton) view.findViewById(R.id.cb_department);
        mRadioMembers = (RadioButton) view.findViewById(R.id.cb_member);

        mDredgePermission = (TextView) view.findViewById(R.id.tv_dredge_permission);

        mSwitch = (SwitchCompat) view.findViewById(R.id.sc_switch);

    }

    private void initViewStatus() {
        // Self is the default choice, and it is the one left checked when there is no detail or
        // the open type is not one of "0" to "3".
        mRadioSelf.setChecked(true);
        mRadioAllMembers.setChecked(false);
        mRadioDepartment.setChecked(false);
        mRadioMembers.setChecked(false);
        if (mPermissionDetail != null) {
            // Open types "0", "1", "2" and "3" map to self, all members, department and members.
            // Each non-self branch unchecks self, so only one radio stays checked.
            if (mPermissionDetail.getOpenType().equals("0")) {
                mRadioSelf.setChecked(true);
            } else if (mPermissionDetail.getOpenType().equals("1")) {
                mRadioAllMembers.setChecked(true);
                mRadioSelf.setChecked(false);
            } else if (mPermissionDetail.getOpenType().equals("2")) {
                mRadioDepartment.setChecked(true);
                mRadioSelf.setChecked(false);

                //部门权限在这里只显示，不可直接开通
                mDredgePermission.setEnabled(false);

            } else if (mPermissionDetail.getOpenType().equals("3")) {
                mRadioMembers.setChecked(true);
                mRadioSelf.setChecked(false);

                //成员权限在这里只显示，不可直接开通
                mDredgePermission.setEnabled(false);
            }
        }
    }

    private void initListener() {
        // Each row and its radio send clicks to the same onClick case, so tapping either one
        // selects the option.
        mSelectSelf.setOnClickListener(this);
        mSelectAllMembers.setOnClickListener(this);
        mSelectDepartment.setOnClickListener(this);
        mSelectMembers.setOnClickListener(this);
        mRadioSelf.setOnClickListener(this);
        mRadioAllMembers.setOnClickListener(this);
        mRadioDepartment.setOnClickListener(this);
        mRadioMembers.setOnClickListener(this);
        mDredgePermission.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_self:
            case R.id.cb_self:
                setCheck(mRadioSelf.getId());
                mDredgePermission.setEnabled(true);
                break;
            case R.id.tv_dredge_permission:
                // The switch becomes the auto flag: 1 when it is on, 0 when it is off, as shown in
                // the sample below.
                int auto = 1;
                if (!mSwitch.isChecked()) {
                    // For example, with the switch off, dredgePermission(0) is called.
                    auto = 0;
                }
                dredgePermission(auto);
                break;
            case R.id.ll_all_members:
            case R.id.cb_all_members:
                setCheck(mRadioAllMembers.getId());
                mDredgePermission.setEnabled(true);
                break;
            case R.id.rl_department:
            case R.id.cb_department:
                // For department and member choices the open button is disabled and a picker is
                // launched; the grant then continues through onActivityResult, not through this
                // button.
                setCheck(mRadioDepartment.getId());
                selectDepartments();
                mDredgePermission.setEnabled(false);
                break;
            case R.id.rl_member:
            case R.id.cb_member:
                setCheck(mRadioMembers.getId());
                // Earlier contact picks are dropped before the picker opens, so a cancelled pick
                // leaves the list empty.
                mSelectedContactList.clear();
                selectMembers();
                mDredgePermission.setEnabled(false);
                break;
        }
    }

    /**
     * Checks only the radio whose id equals what. For example, setCheck(mRadioDepartment.getId())
     * leaves department true and the other three false; an id matching none of them clears all
     * four.
     */
    private void setCheck(int what) {
        mRadioSelf.setChecked(what == mRadioSelf.getId());
        mRadioAllMembers.setChecked(what == mRadioAllMembers.getId());
        mRadioDepartment.setChecked(what == mRadioDepartment.getId());
        mRadioMembers.setChecked(what == mRadioMembers.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A cancelled picker leaves the chosen radio checked and the
        // open button disabled.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    /*
                      人员选择界面
                     */
                    case 1:
                        // Request code 1 comes from selectMembers. The list is read under the same
                        // key that the picker is told to return through the back type.
                        List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) data.getSerializableExtra("personcontactsselect_result_back");
                        ArrayList<PersonDetail> selectedMembers = new ArrayList<>();
                        // A null or empty pick still relaunches the screen, passing an empty list.
                        if (selectedPersonsFrom != null && !selectedPersonsFrom.isEmpty()) {
                            mSelectedContactList.clear();
                            mSelectedContactList.addAll(selectedPersonsFrom);

                            selectedMembers.addAll(selectedPersonsFrom);
                        }
                        //跳转到查看轻应用开通详情页面
                        Intent personIntent = new Intent();
                        personIntent.setClass(getActivity(), DredgeAppPermissionActivity.class);
                        personIntent.putExtra("extra_app_portal", mPortalModel);
                        personIntent.putExtra("extra_type", 2);
                        personIntent.putExtra("extra_show_type", 2);
                        personIntent.putExtra("extra_members", selectedMembers);
                        startActivity(personIntent);

                        // This activity finishes after the new one starts, so going back does not
                        // return to this screen.
                        getActivity().finish();
                        break;
                    // Request code 2 comes from selectDepartments; it follows the same
                    // relaunch-and-finish flow as the member case.
                    case 2:
                        ArrayList<OrgInfo> selectedDepartments = new ArrayList<>();
                        List<OrgInfo> departments = (List<OrgInfo>) data.getSerializableExtra("department_names_list");
                        if (departments != null && !departments.isEmpty()) {
                            mSelectedDepartmentList.clear();
                            mSelectedDepartmentList.addAll(departments);

                            selectedDepartments.addAll(departments);
                        }

                        //跳转到查看轻应用开通详情页面
                        Intent departmentIntent = new Intent();
                        departmentIntent.setClass(getActivity(), DredgeAppPermissionActivity.class);
                        departmentIntent.putExtra("extra_app_portal", mPortalModel);
                        departmentIntent.putExtra("extra_type", 2);
                        departmentIntent.putExtra("extra_show_type", 2);
                        departmentIntent.putExtra("extra_department", selectedDepartments);
                        startActivity(departmentIntent);

                        getActivity().finish();
                        break;
                }
                break;
        }
    }

    /**
     * Left empty because the presenter is created and wired in onCreate, so any presenter passed
     * in here is ignored.
     */
    @Override
    public void setPresenter(DredgeAppPermissionContract.IPresenter presenter) {

    }

    /*
      选择开通人员
  */
    private void selectMembers() {
        // Opens the multi-choice contact picker, showing the organization and group views.
        Intent i = new Intent(getActivity(), PersonContactsSelectActivity.class);
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setTitle(getResources().getString(R.string.personcontactselect_default_title));
        uiInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);

        // The white list holds the person ids from the existing detail, or is empty when there is
        // none.
        ArrayList<String> whiteList = new ArrayList<>();
        if (mPermissionDetail != null) {
            whiteList.addAll(mPermissionDetail.getPersonIds());
        }
        uiInfo.setWhitePersonIds(whiteList);

        i.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);

        PersonContactResultBackType backType = new PersonContactResultBackType();
        backType.setNeedPersonListBack(true);//需要选择结果
        i.putExtra("personcontactselect_needresult_type", backType);
        i.putExtra("is_multiple_choice", true);

        // Request code 1 must match the member case in onActivityResult.
        startActivityForResult(i, 1);
    }

    /*
      选择开通部门
     */
    private void selectDepartments() {
        Intent i = new Intent(getActivity(), DepartmentSelectActivity.class);
        // The white list holds the org ids from the existing detail, or is empty when there is
        // none.
        ArrayList<String> whiteList = new ArrayList<>();
        if (mPermissionDetail != null) {
            whiteList.addAll(mPermissionDetail.getOrgIds());
        }
        i.putStringArrayListExtra("extra_whitelist_lightapp", whiteList);
        i.putExtra("is_multiple_choice", true);
        // Request code 2 must match the department case in onActivityResult.
        startActivityForResult(i, 2);
    }

    //开通权限
    private void dredgePermission(int auto) {

        // The radios are tested in a fixed order (self, all members, department, members), and
        // only the first checked one is acted on. If none is checked, no request is sent. Each
        // call passes the current network id from UserPrefs and the portal's app id.
        if (mRadioSelf.isChecked()) {
            mPresenter.dredgeForSelf(UserPrefs.getNetworkId(), mPortalModel.getAppId(), auto);
        } else if (mRadioAllMembers.isChecked()) {
            mPresenter.dredgeForAllMembers(UserPrefs.getNetworkId(), mPortalModel.getAppId(), auto);
        } else if (mRadioDepartment.isChecked()) {
            mPresenter.dredgeForDepartments(UserPrefs.getNetworkId(), mPortalModel.getAppId(), mSelectedDepartmentList, auto);
        } else if (mRadioMembers.isChecked()) {
            mPresenter.dredgeForMembers(UserPrefs.getNetworkId(), mPortalModel.getAppId(), mSelectedContactList, auto);
        }
    }


    @Override
    public void renderWaitDialog(String msg) {
        // Called by the presenter around its requests; the shared LoadingDialog instance shows the
        // message over the host activity.
        LoadingDialog.getInstance().showLoading(getActivity(), msg);
    }

    @Override
    public void dismissWaitDialog() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void renderToast(String msg) {
        // Shows a message the presenter sends, such as a failure text.
        ToastUtils.showMessage(getContext(), msg);
    }

    @Override
    public void gotoSuccessView() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DredgeAppSuccessActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        String info = "";
        if (mRadioSelf.isChecked()) {
            info = AndroidUtils.s(R.string.app_dredge_permission_1);
        } else if (mRadioAllMembers.isChecked()) {
            info = AndroidUtils.s(R.string.app_dredge_permission_2);
        } else if (mRadioDepartment.isChecked()) {
            info = AndroidUtils.s(R.string.app_dredge_permission_3);
        } else if (mRadioMembers.isChecked()) {
            info = AndroidUtils.s(R.string.app_dredge_permission_4);
        }
        intent.putExtra("extra_app_open_success_info", info);
        startActivity(intent);

        // Finishing here keeps the permission screen out of the back stack once the grant has
        // succeeded.
        getActivity().finish();
    }

    @Override
    public void finishView() {
        getActivity().finish();
    }

}

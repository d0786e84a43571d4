/*
 * Lets the signed-in user edit another person's profile: name, gender, primary department, job
 * title, whether the phone is hidden, part-time positions, and removal from the team. onCreate
 * reads the PersonDetail and the org-info list from the launching Intent and fills the rows. It
 * also starts a presenter for part-time positions and asks the server whether a department move is
 * in progress. For a non-admin it also fetches which fields may be changed. Each edit either sends
 * a request straight away or opens a picker activity whose answer comes back through
 * onActivityResult, keyed by request code. Successful edits write into the shared personDetail,
 * usually also into the person cache, and set isPersonDetailChange; the back button and the delete
 * flow turn that into a RESULT_OK intent carrying the edited personDetail.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.ui.userdetail.iview.IPartTimeJobItemView;
import com.melvenix.android.ui.userdetail.iview.IPartTimeJobView;
import com.melvenix.android.ui.userdetail.presenter.ColleaguePartTimeJobPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.DeletePersonRequest;
import com.dornemex.eas.eclite.message.openserver.GetMoveStatusRequest;
import com.dornemex.eas.eclite.message.openserver.GetMoveStatusResponse;
import com.dornemex.eas.eclite.message.openserver.HidePhoneByManageRequest;
import com.dornemex.eas.eclite.message.openserver.MoveOrgByManageRequest;
import com.dornemex.eas.eclite.message.openserver.MoveOrgByManageResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ChangeNameByManageRequest;
import com.galvonex.request.GetAdmitChangeDataRequest;
import com.galvonex.request.SetGenderByManageRequest;
import com.galvonex.utils.helper.AdmitPropertiesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the editable rows and as both view interfaces of the part-time
 * job presenter, which calls back into refreshUIForPartTimeJob and the two item refresh methods
 * below.
 */
public class EditColleagueInfoActivity extends SwipeBackActivity implements View.OnClickListener, IPartTimeJobView, IPartTimeJobItemView {
    /**
     * Extra key under which gotoSetJob passes the job title currently shown to the job picker.
     */
    public static final String EXTRA_SETJOB = "extra_setjob";
    /**
     * Extra key under which gotoSetDept passes the department text currently shown to the
     * department picker.
     */
    public static final String EXTRA_DEPARTMENT = "extra_department";
    /**
     * Key for EXTRA_FROM, which gotoSetDept sends as an int so the department picker can tell this
     * caller apart.
     */
    public static final String EXTRA_FROM_STRING = "extra_from";
    /**
     * Extra key for the caller-supplied list of the person's org infos; initData reads it and
     * hands it to the part-time presenter.
     */
    public static final String INTENT_COLLEAGUE_PERSON_ORGINFO = "Colleague_info_person_orgInfo";
    public static final int EXTRA_FROM = 25;

    /**
     * The three gender labels are resolved once, when the class loads. showSelectGenderDialog maps
     * a picked item back to a code by comparing against them, so the three strings must differ
     * from each other.
     */
    private static final String MAN = AndroidUtils.s(R.string.man);
    private static final String WOMAN = AndroidUtils.s(R.string.edit_colleague_info_female);
    private static final String UNSET = AndroidUtils.s(R.string.act_add_sondepartment_tv_dept_manager_text);
    /**
     * Boolean extra telling the department picker it was opened from this screen; it is sent next
     * to the person's current org id.
     */
    public static final String INTENT_ISFROM_EDIT_COLLEAGUE = "intent_isfrom_edit_colleague";
    public static final String INTENT_EDIT_PERSON_ORGID = "intent_edit_person_orgid";
    /**
     * Result extras: a true flag plus the edited personDetail. They are set on back navigation
     * after a change and after a successful delete.
     */
    public static final String INTENT_PERSONDETAIL_CHANGE = "intent_persondetail_change";
    public static final String INTENT_PERSONDETAIL_RESULT = "intent_persondetail_result";

    private LinearLayout layout_user, layout_user_gender, layout_set_department,
            layout_set_job;
    private RelativeLayout rl_delete_colleague;
    private TextView tv_username, tv_gender, tv_department, tv_jobpost;
    private SwitchCompat switch_close_phone;
    private PersonDetail personDetail = new PersonDetail();
    private final int intMAN = 1, intWOMEN = 2;
    /**
     * Text of the name dialog. The success callback of updateColleagueName reads this field rather
     * than its own parameter, so the field must still hold the submitted name when the reply
     * arrives.
     */
    protected String colleagueNewName = "";
    private ProgressDialog mProgressDialog = null;
    private DialogBottom mSelectGenderDialog = null;
    /**
     * fromPersonId, fromPerson, fromDepartment, toDepartment and status describe a department move
     * that is in progress. They are filled either by remoteGetPersonChangeInfo or by a move reply
     * with process 1. gotoSetDept reads them only when status is 1.
     */
    private String fromPersonId = "";
    private String fromPerson;
    private String fromDepartment;
    private String toDepartment;
    private int status;
    /**
     * Read once from Me.get().isAdmin() in initData. When true, every permission check in onClick
     * is skipped and admitEditMap is never fetched.
     */
    private boolean isAdminOfPerson;
    /**
     * Request codes that onActivityResult uses to route results; they must stay distinct from each
     * other.
     */
    private final int requestcode_setDepartment = 1;
    private final int REQUEST_SETJOB = 10;
    private final int REQ_TO_ADD_PARTTIMEJOB = 11, REQ_SETPARTTIME_JOBTITLE = 12, REQ_SETPARTTIME_ORG = 13;
    /**
     * Org id of the person's primary department. It is sent to the department picker and is
     * replaced after a move that the server applies at once, unless the returned id is blank.
     */
    private String personInfoOrgid;
    /**
     * Holds only the latest tip popup, because initPopUpView builds a new window on each call.
     */
    private StatusPopUpWindow popUpWindow;
    /**
     * Set by every successful edit. The back button checks it to decide whether to return
     * RESULT_OK with personDetail.
     */
    private boolean isPersonDetailChange = false;
    private LinearLayout ll_parttime_contain;
    private TextView tv_AddPartTimeJob;
    /**
     * May be null if the launching Intent had no such extra. New part-time entries are appended
     * here only when it is non-null.
     */
    private List<PersonOrgInfo> mPersonOrginfos;
    private ColleaguePartTimeJobPresenter partTimeJobPresenter;
    /**
     * The part-time entry and its label being edited. While select_partTime_orgInfo is null,
     * onActivityResult ignores both part-time edit results.
     */
    private PersonOrgInfo select_partTime_orgInfo;
    private TextView selectTextView;
    private Handler myHandler = new Handler();
    /**
     * Shows the one-time department tip. onCreate posts it so that it runs after the window is
     * laid out.
     */
    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showChangeTips();
        }
    };
    /**
     * Per-field permission flags from the server. The map is empty until requestAdmitEditData
     * succeeds, and the AdmitPropertiesUtils checks in onClick read whatever it holds at click
     * time.
     */
    private Map<String, Boolean> admitEditMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_colleague_info);
        // Order matters here. initData must run first because initView and initPresenter read
        // personDetail. The presenter is created after initView because its callbacks fill
        // ll_parttime_contain. The move-status request also comes after initView because its
        // callback writes tv_department and enables the department row.
        initData();
        initActionBar(this);
        initView();
        initPresenter();
        remoteGetPersonChangeInfo();
        initViewListener();
        // Posting to the decor view delays the tip until the view hierarchy is attached, so the
        // popup can anchor below tv_department; the runnable is then queued once more on
        // myHandler.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                myHandler.post(mLoadingRunnable);
            }
        });
    }

    /**
     * Runs only for non-admins. A reply is merged into admitEditMap. On failure the map stays
     * empty and a network-error toast is shown, so later permission checks see no flags.
     */
    private void requestAdmitEditData() {
        GetAdmitChangeDataRequest request = new GetAdmitChangeDataRequest(new Response.Listener<Map<String, Boolean>>() {
            @Override
            protected void onSuccess(Map<String, Boolean> response) {
                admitEditMap.putAll(response);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(EditColleagueInfoActivity.this, AndroidUtils.s(R.string.network_error));
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(R.string.edit_colleague_info_8);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPersonDetailChange) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_PERSONDETAIL_CHANGE, true);
                    intent.putExtra(INTENT_PERSONDETAIL_RESULT, personDetail);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * A fresh ArrayMap replaces any earlier map before a permission request can write into it.
     */
    private void initData() {
        admitEditMap = new ArrayMap<>();
        Intent intent = getIntent();
        // The PersonDetail created in the field initializer is overwritten here, and becomes null
        // if the extra is missing, which is why later code checks personDetail for null.
        personDetail = (PersonDetail) intent.getSerializableExtra("Colleague_Info_PersonDetail");
        personInfoOrgid = intent.getStringExtra("Colleague_info_person_orgId");
        mPersonOrginfos = ((List<PersonOrgInfo>) intent.getSerializableExtra(INTENT_COLLEAGUE_PERSON_ORGINFO));
        isAdminOfPerson = Me.get().isAdmin();
        if (!isAdminOfPerson) {
            requestAdmitEditData();
        }
    }

    private void initPresenter() {
        // The presenter gets the same list object that is stored in mPersonOrginfos; the person id
        // is set only when personDetail is present.
        partTimeJobPresenter = new ColleaguePartTimeJobPresenter(this, mPersonOrginfos);
        if (personDetail != null) {
            partTimeJobPresenter.setPersonId(personDetail.id);
        }
        // Both view interfaces are attached before presenter.onCreate, so any callback fired from
        // onCreate already reaches this activity.
        partTimeJobPresenter.setView(this);
        partTimeJobPresenter.setPartTimeJobItemView(this);
        partTimeJobPresenter.onCreate();
    }

    private void initView() {

        layout_user = (LinearLayout) findViewById(R.id.layout_user);
        layout_user_gender = (LinearLayout) findViewById(R.id.layout_user_gender);
        layout_set_department = (LinearLayout) findViewById(R.id.layout_set_department);
        // Kept disabled until remoteGetPersonChangeInfo succeeds, so gotoSetDept never runs before
        // the move status is known. If personDetail or its id is blank, the request is not sent
        // and the row stays disabled.
        layout_set_department.setEnabled(false);
        layout_set_job = (LinearLayout) findViewById(R.id.layout_set_job);
        tv_username = (TextView) findViewById(R.id.tv_username1);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_jobpost = (TextView) findViewById(R.id.tv_jobpost);
        switch_close_phone = (SwitchCompat) findViewById(R.id.switch_close_phone);
        rl_delete_colleague = (RelativeLayout) (findViewById(R.id.rl_delete_colleague));
        ll_parttime_contain = (LinearLayout) findViewById(R.id.ll_parttime_contain);
        if (personDetail != null) {
            // isHidePhone equal to 1 turns the switch on; any other value leaves it off.
            switch_close_phone.setChecked(personDetail.isHidePhone == 1 ? true : false);
            if (StringUtils.isBlank(personDetail.name)) {
                tv_username.setText(R.string.edit_colleague_info_1);
            } else {
                tv_username.setText(personDetail.name.toString());
            }
            // Gender code 1 shows the male label and 2 the female label. Any other code, including
            // 0, shows the placeholder text.
            if (personDetail.gender == 1) {
                tv_gender.setText(R.string.edit_colleague_info_male);
            } else if (personDetail.gender == 2) {
                tv_gender.setText(R.string.edit_colleague_info_female);
            } else {
                tv_gender.setText(R.string.edit_colleague_info_1);
            }
            // The literal string "null" is treated like a blank value and shows the placeholder;
            // the job-title row below does the same.
            if (StringUtils.isBlank(personDetail.department) || personDetail.department.equals("null")) {
                tv_department.setText(R.string.edit_colleague_info_1);
            } else {
                tv_department.setText(personDetail.department.toString());
            }
            if (StringUtils.isBlank(personDetail.jobTitle) || personDetail.jobTitle.equals("null")) {
                tv_jobpost.setText(R.string.edit_colleague_info_1);
            } else {
                tv_jobpost.setText(personDetail.jobTitle.toString());
            }
        }
    }

    private void initViewListener() {
        layout_user.setOnClickListener(this);
        layout_user_gender.setOnClickListener(this);
        layout_set_department.setOnClickListener(this);
        layout_set_job.setOnClickListener(this);
        rl_delete_colleague.setOnClickListener(this);
        // A click listener is used instead of a checked-change listener, so setChecked calls made
        // in the reply callback do not send the request again. When onClick runs, the switch has
        // already toggled, so isChecked reports the state the user asked for.
        switch_close_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackUMeng(getResources().getString(R.string.editcolleagueinfo_operate_hide_phone));
                doSwitchClosePhone();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row first logs an analytics event. The action then runs only if the user is an
        // admin or if checkChangedAllow accepts the flag that AdmitPropertiesUtils reads from
        // admitEditMap.
        switch (v.getId()) {
            case R.id.layout_user://姓名
                trackUMeng(getResources().getString(R.string.editcolleagueinfo_operate_name));

                if (isAdminOfPerson == true || ActivityIntentTools.checkChangedAllow(this, AdmitPropertiesUtils.isNameAllow(admitEditMap))) {
                    gotoSetColleagueName();
                }
                break;

            case R.id.layout_user_gender://性别
                trackUMeng(getResources().getString(R.string.editcolleagueinfo_operate_gender));

                if (isAdminOfPerson == true || ActivityIntentTools.checkChangedAllow(this, AdmitPropertiesUtils.isGenderAllow(admitEditMap))) {
                    showSelectGenderDialog();
                }
                break;
            case R.id.layout_set_department://部门
                trackUMeng(getResources().getString(R.string.editcolleagueinfo_operate_dept));

                if (isAdminOfPerson == true || ActivityIntentTools.checkChangedAllow(this, AdmitPropertiesUtils.isDepartmentAllow(admitEditMap))) {
                    gotoSetDept();
                }
                break;

            case R.id.layout_set_job://职务
                trackUMeng(getResources().getString(R.string.editcolleagueinfo_operate_jobtitle));

                if (isAdminOfPerson == true || ActivityIntentTools.checkChangedAllow(this, AdmitPropertiesUtils.isJobTitleAllow(admitEditMap))) {
                    gotoSetJob();
                }
                break;
            case R.id.rl_delete_colleague:
                trackUMeng(getResources().getString(R.string.editcolleagueinfo_operate_out_team));
                // A person whose manager field is 1 gets only a one-button notice. Removal can be
                // reached only through the confirm button of the two-button dialog in the other
                // branch.
                if (null != personDetail && personDetail.manager == 1) {
                    DialogFactory.showMyDialog1Btn(this, AndroidUtils.s(R.string.warm_tips_im), AndroidUtils.s(R.string.edit_colleague_info_11, personDetail.name),
                            AndroidUtils.s(R.string.scan_dialog_btn), null, true, false);
                } else {
                    DialogFactory.showMyDialog2Btn(this, AndroidUtils.s(R.string.warm_tips_im), AndroidUtils.s(R.string.edit_colleague_info_12), AndroidUtils.s(R.string.btn_dialog_no), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            TrackUtil.traceEvent("contact_memcard_resignation", getResources().getString(R.string.cancel));
                        }
                    }, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            TrackUtil.traceEvent("contact_memcard_resignation", getResources().getString(R.string.confirm));
                            doDeleteColleague();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Department picker result. The picked org id is sent as a move request, and the reply
        // decides whether the move takes effect at once or is shown as in progress.
        if (requestcode_setDepartment == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                data.getStringExtra("department_names");
                final String dep = data.getStringExtra("department_name");
                final String orgId = data.getStringExtra("department_id");
                MoveOrgByManageRequest request = new MoveOrgByManageRequest();
                request.personId = personDetail.id;
                request.orgId = orgId;
                request.token = AppSPConfigModule.getInstance().getOpenToken();
                MoveOrgByManageResponse response = new MoveOrgByManageResponse();
                NetInterface.doHttpRemote(this, request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                        // The reply is dropped if the screen is already closing, so no views are
                        // touched after finish.
                        if (isFinishing()) {
                            return;
                        }
                        if (r.isOk()) {
                            MoveOrgByManageResponse resp = (MoveOrgByManageResponse) r;
                            // Process 1 means the move is not applied to personDetail. Instead,
                            // the move fields are filled with the current user as initiator and
                            // status becomes 1, so a later tap on the department row shows a
                            // notice rather than the picker. Example: if the row showed the
                            // placeholder, fromDepartment becomes the edit_colleague_info_9 text
                            // rather than the placeholder itself.
                            if (null != resp && resp.process == 1) {
                                fromDepartment = tv_department.getText().toString().equals(AndroidUtils.s(R.string.edit_colleague_info_1)) ? AndroidUtils.s(R.string.edit_colleague_info_9)
                                        : tv_department.getText().toString();
                                status = 1;
                                toDepartment = dep;
                                fromPerson = Me.get().name;
                                fromPersonId = Me.get().id;
                                tv_department.setText(dep + "(+" + AndroidUtils.s(R.string.edit_colleague_info_10) + "+)");
                                tv_department.setTextColor(getResources().getColor(R.color.accent_fc5));
                            } else {
                                tv_department.setText(dep);
                                tv_department.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                                personDetail.department = dep;
                                Cache.updatePersonCache(personDetail);
                                if (!StringUtils.isStickBlank(orgId)) {
                                    personInfoOrgid = orgId;
                                }
                                ToastUtils.showMessage(EditColleagueInfoActivity.this, getString(R.string.toast_35));
                            }
                            // Both branches mark the profile as changed and may show the one-time
                            // part-time tip; a cancelled pick only tries the tip.
                            isPersonDetailChange = true;
                            showToAddPartTimeJobTips();
                        }
                    }
                });
            } else {
                showToAddPartTimeJobTips();

            }
        } else if (requestCode == REQUEST_SETJOB) {
            if (resultCode == RESULT_OK && data != null) {
                // The job picker returns the new title under "JOBNAME"; no network call is made
                // here.
                String jobName = data.getStringExtra("JOBNAME");
                doSetPersonDetailInCache(jobName);
            }
        } else if (requestCode == REQ_TO_ADD_PARTTIMEJOB) {
            if (data == null || resultCode != RESULT_OK) {
                return;
            }
            // The new entry is appended to the local list before the same result is forwarded to
            // the presenter.
            isPersonDetailChange = true;
            PersonOrgInfo personOrgInfo = (PersonOrgInfo) data.getSerializableExtra("select_parttimejob_result");
            if (null != personOrgInfo && null != mPersonOrginfos) {
                mPersonOrginfos.add(personOrgInfo);
            }
            partTimeJobPresenter.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQ_SETPARTTIME_ORG) {
            if (data == null || resultCode != RESULT_OK) {
                return;
            }

            if (null == select_partTime_orgInfo) {
                return;
            }
            isPersonDetailChange = true;
            // Changing the org keeps the entry's current job title. The final argument is 2 here
            // and 1 in the job-title branch below, which lets the presenter tell the two edits
            // apart.
            String select_orgName = data.getStringExtra("department_name");
            String select_orgId = data.getStringExtra("department_id");
            String select_orgJobTitle = select_partTime_orgInfo.jobTitle;
            partTimeJobPresenter.remoteSetPartTimeJob(selectTextView, select_orgJobTitle, select_orgId, select_orgName, 2);
        } else if (requestCode == REQ_SETPARTTIME_JOBTITLE) {
            if (data == null || resultCode != RESULT_OK) {
                return;
            }

            if (null == select_partTime_orgInfo) {
                return;
            }

            // Changing the job title keeps the entry's current org id and name.
            isPersonDetailChange = true;
            String select_jobTitle = data.getStringExtra("intent_job_result");
            partTimeJobPresenter.remoteSetPartTimeJob(selectTextView, select_jobTitle, select_partTime_orgInfo.orgId, select_partTime_orgInfo.orgName, 1);
        }
    }

    /**
     * Sends "1" or "0" from the state the switch already shows. On failure the switch is set back
     * to the opposite state, and a blank server error falls back to a generic message. Example:
     * the user turns it on, "1" is sent, the request fails, and the switch is unchecked again.
     */
    private void doSwitchClosePhone() {
        final boolean flag = switch_close_phone.isChecked();
        showProgressDialog(AndroidUtils.s(R.string.edit_colleague_info_3));
        HidePhoneByManageRequest request = new HidePhoneByManageRequest();
        request.token = AppSPConfigModule.getInstance().getOpenToken();
        request.personId = personDetail.id;
        request.flag = flag ? "1" : "0";
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                if (r.isOk()) {
                    switch_close_phone.setChecked(flag);
                    isPersonDetailChange = true;
                } else {
                    switch_close_phone.setChecked(flag ? false : true);
                    String err = r.getError();
                    if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
                        err = AndroidUtils.s(R.string.request_server_error);
                    }
                    T.showShort(EditColleagueInfoActivity.this, err);
                }
                // The progress dialog is dismissed on both outcomes, after the switch state has
                // been settled.
                dismissProgressDialog();
            }
        });
    }


    private void gotoSetColleagueName() {
        // The dialog is pre-filled with the label text, trimmed. When the name is blank, the label
        // holds the placeholder string instead of a name.
        colleagueNewName = tv_username.getText().toString().trim();
        DialogFactory.showMyDialogEdit(this, AndroidUtils.s(R.string.edit_colleague_info_4), "", colleagueNewName,
                AndroidUtils.s(R.string.btn_dialog_cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        ActivityUtils.hideInputManager(EditColleagueInfoActivity.this);
                    }
                }, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // The edited text is taken from the confirm button's tag. Empty input
                        // opens the invalid-name dialog, and input equal to the current label
                        // sends nothing. Example: leaving "Ann" as "Ann" makes no request.
                        colleagueNewName = (String) v.getTag();
                        ActivityUtils.hideInputManager(EditColleagueInfoActivity.this);
                        if (Utils.isEmptyString(colleagueNewName)) {
                            showUserNameInvalidDialog();
                        } else {
                            //修改成员新名称操作
                            if (!tv_username.getText().toString().equals(colleagueNewName)) {
                                updateColleagueName(colleagueNewName);
                            }
                        }
                    }
                }, false);
    }

    private void showUserNameInvalidDialog() {
        DialogFactory.showMyDialog1Btn(EditColleagueInfoActivity.this, null, AndroidUtils.s(R.string.edit_colleague_info_5), AndroidUtils.s(R.string.btn_dialog_ok), null);
    }

    /**
     * On success, personDetail, the person cache and the label all take colleagueNewName. On
     * failure, the progress dialog closes and the exception's message is shown unchanged.
     */
    public void updateColleagueName(final String name) {
        showProgressDialog(AndroidUtils.s(R.string.edit_colleague_info_3));
        ChangeNameByManageRequest request = new ChangeNameByManageRequest(AppSPConfigModule.getInstance().getOpenToken(), personDetail.id, name, new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                dismissProgressDialog();
                personDetail.name = colleagueNewName;
                Cache.updatePersonCache(personDetail);
                tv_username.setText(colleagueNewName);
                isPersonDetailChange = true;
            }

            @Override
            protected void onFail(NetworkException exception) {
                dismissProgressDialog();
                T.showShort(EditColleagueInfoActivity.this, exception.getErrorMessage());
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    private void showSelectGenderDialog() {
        // One bottom dialog is created lazily and reused; its items are rebuilt on every call.
        if (mSelectGenderDialog == null) {
            mSelectGenderDialog = new DialogBottom(this);
        }
        final ArrayList<String> items = new ArrayList<String>();
        items.add(MAN);
        items.add(WOMAN);
        items.add(UNSET);
        mSelectGenderDialog.initItems(items, new DialogBottom.DialogBottomItemListener() {
            @Override
            public void onItemClick(int position) {
                // The picked label is turned into a code: man 1, woman 2, unset 0. The code stays
                // 0 if no label matches.
                int gender = 0;//0：未设置 1：男 2：女
                String operaction = items.get(position);
                if (MAN.equals(operaction)) {
                    gender = 1;
                } else if (WOMAN.equals(operaction)) {
                    gender = 2;
                } else if (UNSET.equals(operaction)) {
                    gender = 0;
                }
                updateUserGender(gender);
            }
        });
    }

    /**
     * The listener is built first, then token, person id and gender are set on the request before
     * it is sent.
     */
    public void updateUserGender(final int gender) {
        showProgressDialog(AndroidUtils.s(R.string.edit_colleague_info_13));
        SetGenderByManageRequest request = new SetGenderByManageRequest(new Response.Listener<Void>() {

            @Override
            protected boolean handledBefore() {
                return isFinishing();
            }

            @Override
            protected void onSuccess(Void response) {
                personDetail.gender = gender;
                Cache.updatePersonCache(personDetail);
                // The label is chosen from the same code: 0 shows UNSET, 1 shows MAN, and any
                // other value shows WOMAN.
                tv_gender.setText(gender == 0 ? UNSET : gender == 1 ? MAN : WOMAN);
                isPersonDetailChange = true;
                dismissProgressDialog();
            }

            @Override
            protected void onFail(NetworkException exception) {
                String err = exception.getErrorMessage();
                if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
                    err = AndroidUtils.s(R.string.request_server_error);
                }
                T.showShort(EditColleagueInfoActivity.this, err);
                dismissProgressDialog();
            }
        });
        request.setToken(AppSPConfigModule.getInstance().getOpenToken());
        request.setPersonId(personDetail.id);
        request.setGender(gender);
        NetManager.getInstance().sendRequest(request);
    }


    private void showProgressDialog(String message) {
        // A single ProgressDialog is created lazily and reused by every edit; each call only
        // replaces its message. Touches outside it do not dismiss it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Guarded so that a reply arriving after the dialog is gone, or before it was ever
        // created, does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void gotoSetDept() {
        // While a move is in progress and the current user is not an admin, a notice is shown
        // instead of the picker. The check calls Me.get().isAdmin() again rather than reading
        // isAdminOfPerson.
        if (status == 1 && !Me.get().isAdmin()) {
            // The notice is worded differently when someone else started the move than when the
            // current user did. The second form also passes the person's name as a format
            // argument.
            if (!Me.get().id.equals(fromPersonId)) {
                DialogFactory.showMyDialog1Btn(EditColleagueInfoActivity.this, null, fromPerson + AndroidUtils.s(R.string.edit_colleague_info_6, fromDepartment, toDepartment), AndroidUtils.s(R.string.btn_dialog_ok), null);

            } else {
                if (personDetail != null) {
                    DialogFactory.showMyDialog1Btn(EditColleagueInfoActivity.this, null, fromPerson + AndroidUtils.s(R.string.edit_colleague_info_6, personDetail.name, fromDepartment, toDepartment), AndroidUtils.s(R.string.btn_dialog_ok), null);

                }
            }
        } else {
            // Otherwise the department picker opens with the current label and org id, and its
            // answer returns under requestcode_setDepartment.
            Intent intentDep = new Intent(EditColleagueInfoActivity.this, DepartmentSelectActivity.class);
            intentDep.putExtra(INTENT_ISFROM_EDIT_COLLEAGUE, true);
            intentDep.putExtra(EXTRA_FROM_STRING, EXTRA_FROM);
            intentDep.putExtra(EXTRA_DEPARTMENT, tv_department.getText().toString());
            intentDep.putExtra(INTENT_EDIT_PERSON_ORGID, personInfoOrgid);
            startActivityForResult(intentDep, requestcode_setDepartment);
        }
    }

    private void gotoSetJob() {
        // The job picker is told it was opened by a manager and which person to edit; it returns
        // the new title under "JOBNAME" for REQUEST_SETJOB.
        Intent intentSetJob = new Intent(EditColleagueInfoActivity.this, SetMyJobActivity.class);
        intentSetJob.putExtra("FromManager", true);
        intentSetJob.putExtra(EXTRA_SETJOB, tv_jobpost.getText().toString());
        intentSetJob.putExtra("PersonId", personDetail.id);
        startActivityForResult(intentSetJob, REQUEST_SETJOB);
    }

    /**
     * 如果修改个人职务成功，同步更新缓存和UI
     */
    private void doSetPersonDetailInCache(String jobName) {
        // Both the cached copy and the personDetail returned to the caller get the new title.
        personDetail.jobTitle = jobName;
        // The cached entry is fetched by id and edited separately. If the cache has no entry for
        // this id, only personDetail and the label change.
        PersonDetail oldPersonDetail = Cache.getPersonDetail(personDetail.id);
        if (oldPersonDetail != null) {
            oldPersonDetail.jobTitle = jobName;
            Cache.updatePersonCache(oldPersonDetail);
        }
        tv_jobpost.setText(jobName);
        isPersonDetailChange = true;
    }

    /**
     * 执行从组织中删除该同事
     */
    private void doDeleteColleague() {
        // Removes the person from the organization. A LoadingCallback covers the request, and only
        // a successful reply changes any state.
        String personid = personDetail.id;
        DeletePersonRequest req = new DeletePersonRequest();
        req.personId = personid;
        req.token = AppSPConfigModule.getInstance().getOpenToken();
        NetInterface.doHttpRemote(this, req, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                if (r.isSuccess()) {
                    // Keeps only the bit of value 2 and clears the rest. Example: status 3 becomes
                    // 2, and status 1 becomes 0.
                    personDetail.status = (personDetail.status & 2);
                    // The updated record is written through XTPersonDataHelper rather than Cache.
                    // The caller then gets the change flag and the record, and the screen closes.
                    XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
                    ToastUtils.showMessage(EditColleagueInfoActivity.this, getString(R.string.toast_34));
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_PERSONDETAIL_CHANGE, true);
                    intent.putExtra(INTENT_PERSONDETAIL_RESULT, personDetail);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }, new LoadingCallback() {
            // Shown for the whole request and hidden when it ends, before the callback runs and
            // also when an error alert skips it.
            @Override
            public void showLoading() {
                LoadingDialog.getInstance().showLoading(EditColleagueInfoActivity.this, AndroidUtils.s(R.string.edit_colleague_info_2));
            }

            @Override
            public void hideLoading() {
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

    private void remoteGetPersonChangeInfo() {
        // The request is sent only when the person has a non-blank id; without it, the department
        // row stays disabled.
        if (personDetail != null && !StringUtils.isStickBlank(personDetail.id)) {
            GetMoveStatusRequest request = new GetMoveStatusRequest();
            request.personId = personDetail.id;
            GetMoveStatusResponse resp = new GetMoveStatusResponse();
            NetInterface.doSimpleHttpRemoter(request, resp, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                @Override
                public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                    if (r.isSuccess()) {
                        GetMoveStatusResponse response = (GetMoveStatusResponse) r;
                        // Status 1 shows the target department with a suffix in the accent color.
                        // Blank department names in the reply fall back to the
                        // edit_colleague_info_9 text, while a blank initiator name or id leaves
                        // the previous values in place.
                        if (null != response && response.status == 1) {
                            tv_department.setText(response.toDepartName + AndroidUtils.s(R.string.moving));
                            tv_department.setTextColor(getResources().getColor(R.color.accent_fc5));
                            if (!StringUtils.isStickBlank(response.toDepartName)) {
                                toDepartment = response.toDepartName;
                            } else {
                                toDepartment = AndroidUtils.s(R.string.edit_colleague_info_9);
                            }
                            if (!StringUtils.isStickBlank(response.createPersonName)) {
                                fromPerson = response.createPersonName;
                            }
                            if (!StringUtils.isStickBlank(response.fromDepartName)) {
                                fromDepartment = response.fromDepartName;
                            } else {
                                fromDepartment = AndroidUtils.s(R.string.edit_colleague_info_9);
                            }

                            if (!StringUtils.isStickBlank(response.createPersonId)) {
                                fromPersonId = response.createPersonId;
                            }
                        }
                        // The reply's status is stored and the department row is enabled on every
                        // successful reply, not only when a move is in progress.
                        status = response.status;
                        layout_set_department.setEnabled(true);
                    } else {
                        String err = r.getError();
                        if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
                            err = AndroidUtils.s(R.string.request_server_error);
                        }
                        T.showShort(EditColleagueInfoActivity.this, err);
                    }
                }
            });
        }
    }

    /**
     * The preference is cleared before the popup is shown, so the department tip appears at most
     * once while that preference stays false.
     */
    private void showChangeTips() {
        if (AppPrefs.getEditColleagueChangeTip()) {
            AppPrefs.setEditColleagueChangeTip(false);
            initPopUpView(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            if (!popUpWindow.isShowing()) {
                popUpWindow.showAsDropDown(tv_department, 0, 0);
            }
        }
    }

    private void showToAddPartTimeJobTips() {
        // tv_AddPartTimeJob is set only when the part-time rows are built; until then no tip is
        // shown, and the preference is not cleared.
        if (null != tv_AddPartTimeJob) {
            if (TeamPrefs.getShowLeadUserToAddPartTimeJobTip()) {
                TeamPrefs.setShowLeadUserToAddPartTimeJobTip(false);
                initPopUpView(R.layout.add_parttimejob_tip, R.id.layout_add_parttimejob_dialog);
                // The tip text is built by joining two string resources.
                popUpWindow.getTextView().setText(AndroidUtils.s(R.string.set_department_member_eable) + AndroidUtils.s(R.string.part_time_departments_and_positions));
                if (!popUpWindow.isShowing()) {
                    popUpWindow.showAsDropDown(tv_AddPartTimeJob, 0, 0);
                }
            }
        }
    }

    private void initPopUpView(int layoutId, int dissmissId) {
        // Builds a full-screen popup from the given layout and dismiss-view ids. It does not take
        // focus and has a transparent background, so the screen stays visible behind the tip.
        popUpWindow = new StatusPopUpWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.adminlocation_popupwindow_anim, layoutId, dissmissId);
        popUpWindow.setFocusable(false);
        popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    @Override
    public void refreshUIForPartTimeJob(List<PersonOrgInfo> orgInfoList) {
        // The container is cleared before every rebuild, so repeated presenter callbacks do not
        // stack duplicate rows.
        if (null != ll_parttime_contain) {
            ll_parttime_contain.removeAllViews();
        }

        // A null or empty list gets a single add row; otherwise there is one row per entry.
        if (orgInfoList != null && orgInfoList.size() > 0) {
            addPartTimeJobToLayoutWhenNotNull(orgInfoList);
        } else {
            addPartTimeJobToLayoutWhenPartTimeJobNull();
        }
    }

    /**
     * 当兼职信息为空时，初始化View
     */
    private void addPartTimeJobToLayoutWhenPartTimeJobNull() {
        // Only the add section of the inflated row is shown, and its label becomes the anchor for
        // the part-time tip.
        View addView = getConTextView();
        if (addView != null) {
            LinearLayout ll_add_partTimeJob = (LinearLayout) addView.findViewById(R.id.ll_add_partTimeJob);
            LinearLayout ll_parttimejob_root = (LinearLayout) addView.findViewById(R.id.ll_parttimejob_root);
            TextView tv_addparttimejob_and_dept = (TextView) addView.findViewById(R.id.tv_addparttimejob_and_dept);
            // The part-time tip anchors below this label.
            tv_AddPartTimeJob = tv_addparttimejob_and_dept;
            ll_add_partTimeJob.setVisibility(View.VISIBLE);
            ll_parttimejob_root.setVisibility(View.GONE);
            ll_parttime_contain.addView(addView);
            // The click is logged here, and gotoAddColleaguePartTimeJobActivity logs a second
            // event.
            ll_add_partTimeJob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackUMeng( getResources().getString(R.string.editcolleagueinfo_operate_addparttimejob));

                    gotoAddColleaguePartTimeJobActivity(personDetail);
                }
            });
        }
    }

    /**
     * 当兼职信息不为空时，添加添加兼职信息到layout
     */
    private void addPartTimeJobToLayoutWhenNotNull(List<PersonOrgInfo> orgInfoList) {
        // One inflated row per entry, with a blank org name or job title shown as the placeholder.
        // Only the last row shows the divider and the add button and becomes the tip anchor.
        // Example: with three entries, rows 0 and 1 hide the add button and row 2 shows it.
        for (int i = 0; i < orgInfoList.size(); i++) {
            final PersonOrgInfo orgInfo = orgInfoList.get(i);
            View addView = getConTextView();
            // If inflation yields no view, the loop stops and the remaining entries are not shown.
            if (addView == null) {
                break;
            }
            LinearLayout ll_parttimejob_root = (LinearLayout) addView.findViewById(R.id.ll_parttimejob_root);
            TextView tv_parttimejob_dept = (TextView) addView.findViewById(R.id.tv_parttimejob_dept);
            TextView tv_parttimejob_job = (TextView) addView.findViewById(R.id.tv_parttimejob_job);
            LinearLayout layout_parttimejob_dept = (LinearLayout) addView.findViewById(R.id.layout_parttimejob_dept);
            TextView tv_addparttimejob_and_dept = (TextView) addView.findViewById(R.id.tv_addparttimejob_and_dept);
            final LinearLayout layout_parttimejob_job = (LinearLayout) addView.findViewById(R.id.layout_parttimejob_job);
            tv_parttimejob_dept.setText(StringUtils.isStickBlank(orgInfo.orgName) ? AndroidUtils.s(R.string.edit_colleague_info_1) : orgInfo.orgName);
            tv_parttimejob_job.setText(StringUtils.isStickBlank(orgInfo.jobTitle) ? AndroidUtils.s(R.string.edit_colleague_info_1) : orgInfo.jobTitle);
            final LinearLayout ll_add_partTimeJob = (LinearLayout) addView.findViewById(R.id.ll_add_partTimeJob);
            final View view = addView.findViewById(R.id.line_ll_add_partTimeJob);
            ll_parttimejob_root.setVisibility(View.VISIBLE);
            if (i == orgInfoList.size() - 1) {
                view.setVisibility(View.VISIBLE);
                tv_AddPartTimeJob = tv_addparttimejob_and_dept;
                ll_add_partTimeJob.setVisibility(View.VISIBLE);
                ll_add_partTimeJob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoAddColleaguePartTimeJobActivity(personDetail);
                    }
                });
            } else {
                view.setVisibility(View.GONE);
                ll_add_partTimeJob.setVisibility(View.GONE);
            }
            layout_parttimejob_dept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            layout_parttimejob_job.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ll_parttime_contain.addView(addView);
        }
    }

    /**
     * 获取容纳的View
     */
    private View getConTextView() {
        // Inflated with a null parent, so the root's layout_ attributes are not applied before
        // addView attaches it.
        return LayoutInflater.from(this).inflate(R.layout.colleague_parttimejob_bottom, null);
    }

    /**
     * 进入添加兼职信息界面
     */
    private void gotoAddColleaguePartTimeJobActivity(PersonDetail personDetail) {
        // The event is logged even when personDetail is null, but the add screen opens only with a
        // non-null person. Its result returns under REQ_TO_ADD_PARTTIMEJOB.
        TrackUtil.traceEvent("contact_memcard_pluralism", getResources().getString(R.string.parttimejob_open));
        if (personDetail != null) {
            Intent intent = new Intent();
            intent.setClass(this, AddColleaguePartTimeJobActivity.class);
            intent.putExtra("add_parttime_job_personid", personDetail.id);
            startActivityForResult(intent, REQ_TO_ADD_PARTTIMEJOB);
        }
    }

    private void gotoSetPartTimeDept(PersonOrgInfo orgInfo) {
        // Passes the entry's org id only when it is non-blank; the picked department returns under
        // REQ_SETPARTTIME_ORG.
        if (orgInfo != null) {
            Intent intentDep = new Intent(this, DepartmentSelectActivity.class);
            if (!StringUtils.isStickBlank(orgInfo.orgId)) {
                intentDep.putExtra(INTENT_EDIT_PERSON_ORGID, orgInfo.orgId);
            }
            startActivityForResult(intentDep, REQ_SETPARTTIME_ORG);
        }
    }

    private void gotoSetPartTimeJobTitle() {
        Intent intent = new Intent(this, SetMyJobActivity.class);
        // Asks the job picker only to return a title; onActivityResult reads it from
        // "intent_job_result".
        intent.putExtra("intent_only_need_result", true);
        startActivityForResult(intent, REQ_SETPARTTIME_JOBTITLE);
    }

    @Override
    public void refreshPartTimeJobOrgItemView(TextView partTimeOrg, PersonOrgInfo personOrgInfo) {
        // Presenter callback for one part-time row: a blank org name shows the placeholder, and a
        // null view or null info does nothing.
        if (null != partTimeOrg && null != personOrgInfo)
            partTimeOrg.setText(StringUtils.isStickBlank(personOrgInfo.orgName) ? AndroidUtils.s(R.string.edit_colleague_info_1) : personOrgInfo.orgName);
    }

    @Override
    public void refreshPartTimeJobJobTitleItemView(TextView partTimeJobTitle, PersonOrgInfo personOrgInfo) {
        // Same rule as the org callback, applied to the job title.
        if (null != partTimeJobTitle && null != personOrgInfo)
            partTimeJobTitle.setText(StringUtils.isStickBlank(personOrgInfo.jobTitle) ? AndroidUtils.s(R.string.edit_colleague_info_1) : personOrgInfo.jobTitle);
    }

    /**
     * Sends one analytics event under a fixed id, whose map has a single entry keyed by a string
     * resource and valued with the caller's label.
     */
    private void trackUMeng(String values) {
        HashMap<String ,String> hash = new HashMap<>();
        hash.put(getResources().getString(R.string.editcolleagueinfo_operate_key),values);
        TrackUtil.traceEvent("contact_memcard_manage", hash);
    }
}

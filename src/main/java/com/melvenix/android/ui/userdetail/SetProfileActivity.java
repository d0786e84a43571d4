/*
 * Shows and edits the signed-in user's own profile: job, department, birthday, hire date, ID
 * number, team name, work status, phone numbers and extra contacts. onCreate binds the rows and
 * fills them from local stores (UserPrefs, Me, TeamPrefs). It then starts three network fetches
 * whose results refresh those rows: edit permissions into admitEditMap, the person record, and the
 * department-move status. A row click first checks admin status or the permission map, then opens
 * a dialog or another screen; dialog input goes straight into a change request, while screens
 * report back through onActivityResult. Contact editing and the avatar and name flows are handed
 * to two presenters.
 */
package com.melvenix.android.ui.userdetail;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvenix.android.dailog.KdDatePickerDialog;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.GetMoveStatusRequest;
import com.dornemex.eas.eclite.message.openserver.GetMoveStatusResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SavemycontactsRequest;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentRequest;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.LoginContact;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ChangeBirthdayRequest;
import com.galvonex.request.ChangeHireDateRequest;
import com.galvonex.request.ChangeIdentityIdRequest;
import com.galvonex.request.ChangeUserTeamNameRequest;
import com.galvonex.request.GetAdmitChangeDataRequest;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.ui.activity.MyNameCardActivity;
import com.galvonex.ui.activity.PersonalWorkStatusActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.ShowGuideTipsUtils;
import com.galvonex.utils.helper.AdmitPropertiesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SetProfileActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Intent extra keys read by the department selector and the job screen; EXTRA_FROM (25) is the
     * value sent under EXTRA_FROM_STRING to tag this screen as the caller.
     */
    public static final String EXTRA_FROM_STRING = "extra_from";
    public static final String EXTRA_DEPARTMENT = "extra_department";
    public static final String EXTRA_SETJOB = "extra_setjob";
    public static final int EXTRA_FROM = 25;
    /**
     * Results for request code 4 go to MyContactsPresenter; the onActivityResult branches compare
     * against the literal values of this code and of the private codes 3 and 5 below.
     */
    public static final int requestcode_contacttag = 4;
    /**
     * Static, so shared by every instance of this screen. It is rebuilt on each successful person
     * fetch that has contacts, holding the distinct non-empty contact names in first-seen order.
     */
    public static List<String> mContactTagList;
    private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
    private final int requestcode_setDepartment = 3;
    private final int requestcode_setjob = 5;
    /**
     * Request code for the work-status screen; on return the row is re-read from Me.workStatus
     * rather than from the result intent.
     */
    public final int REQ_TO_PERSONAL_WORKSTATUS = 6;
    LinearLayout phone_layout;
    private CommonListItem layout_user_qrcode, layout_set_department, layout_set_job, layout_user_workstatus,
            layout_user_birthday, layout_set_company, layout_set_team_name, layout_user_idcard_number, layout_user_hiredate, layout_user_workstats_new;
    private CommonListItem layout_person_roleinfo;
    private View divider_team_name, line_person_roleinfo;
    private TextView switchWorkStatusTip;
    private ProgressDialog mProgressDialog;
    /**
     * fromPerson, fromDepartment, toDepartment and fromPersonId describe a pending department
     * move; remoteGetMyOrgStatus fills them and gotoSetDept builds its message from them.
     * personInfoOrgid comes from the person fetch and is passed to the department selector. Only
     * fromPersonId starts as an empty string; the others start null.
     */
    private String fromPerson, fromDepartment, toDepartment, personInfoOrgid, fromPersonId = "";
    /**
     * Both are set by the person fetch: the string decides the role row's text and visibility, and
     * the list is sent to the job screen when that row is clicked.
     */
    private List<String> roleInfo;
    private String roleInfoStr;
    private User user;
    private MyContactsPresenter myContactsPresenter;
    /**
     * Contacts grouped by type under the keys E, P and O; replaced by the fetch result and rebuilt
     * after each successful save.
     */
    ArrayMap<String, List<LoginContact>> contactdatas = new ArrayMap<>();
    private MyPersonInfoPresenter myPersonInfoPresenter;
    /**
     * True while the title-bar button is in contact edit mode, so the next press saves instead of
     * entering edit mode.
     */
    boolean isStatusEditting = false;
    /**
     * 1 while a department move is pending, 0 otherwise; only the success of remoteGetMyOrgStatus
     * sets it.
     */
    private int status = 0;
    /**
     * Id of the latest move-status task, which onDestroy cancels. It is -1 until the first task
     * starts and is overwritten each time remoteGetMyOrgStatus runs.
     */
    private int tastManagerId = -1;
    /**
     * Copied from Me during the person fetch; when true, every permission-checked row click skips
     * checkChangedAllow.
     */
    private boolean isAdmin;
    private Handler myHandler = new Handler();
    private View mContentView;
    /**
     * Maps field names to allowed flags from requestAdmitEditData. It stays empty until that
     * request succeeds, and the presenter receives this same map object when it is built.
     */
    private Map<String, Boolean> admitEditMap = new ArrayMap<>();
    /**
     * Shows the birthday guide tip anchored on the birthday row's right text, outside personal
     * space only.
     */
    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!UserPrefs.isPersonalSpace()) {
                ShowGuideTipsUtils.showSetBirthdayTip(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog, layout_user_birthday.getSingleHolder().getRightText());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting);
        myContactsPresenter = new MyContactsPresenter(this);
        // Built before user and isAdmin are assigned, so it first receives null and false;
        // initDatas later calls setUser, and the person fetch calls setAdmin.
        myPersonInfoPresenter = new MyPersonInfoPresenter(this, user, admitEditMap, isAdmin);
        // Views must be bound before initValue and initEvent touch them. handlerIntent may call
        // gotoSetDept, which reads status as the move-status task has left it: 0 unless that
        // task's success has already run.
        findViews();
        initActionBar(this);
        initValue();
        initEvent();
        remoteGetMyOrgStatus();
        handlerIntent(getIntent());
        // The tip is posted to the decor view and then to myHandler, so it runs on a later pass of
        // the main loop, after onCreate has returned and the views are attached.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                myHandler.post(mLoadingRunnable);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results other than RESULT_OK are ignored. Any exception thrown while handling a result
        // is caught and dropped, and the rows stay as they were.
        if (resultCode == RESULT_OK) {
            try {
                if (108 == requestCode) {
                    if (resultCode == RESULT_OK && data != null) {
                        data.getStringExtra("MobileBindPhoneNumber");
                    }
                } else if (3 == requestCode) {
                    final String newDep = data.getStringExtra("department_names");
                    data.getStringExtra("department_name");
                    final String orgId = data.getStringExtra("department_id");
                    SettingDepartmentRequest request = new SettingDepartmentRequest();
                    request.setOpenId(Me.get().oId);
                    String randString = Utils.randomNString(16);
                    request.eid = Me.get().open_eid;
                    request.nonce = randString;
                    request.longName = newDep;
                    request.orgId = orgId;
                    NetInterface.doHttpRemote(this, request, new SettingDepartmentResponse(), new AsynCallback<Response>() {
                        @Override
                        public void callback(Response r) {
                            // The callback can arrive after the screen has started closing; in
                            // that case it does nothing.
                            if (isFinishing()) return;
                            if (r.isOk()) {
                                trackUMeng(getResources().getString(R.string.userinfo_operate_dept));
                                remoteGetMyOrgStatus();
                            }
                        }
                    });
                } else if (4 == requestCode) {
                    // Contact tag screen result; the presenter updates its own contact views.
                    myContactsPresenter.onActivityResult(requestCode, resultCode, data);
                } else if (5 == requestCode) {
                    // 岗位
                    trackUMeng(getResources().getString(R.string.userinfo_operate_jobtitle));
                    // The new job title goes to the local user object, UserPrefs, Me, the
                    // xt_me_jobTitle config key and, if present, the cached person detail, so
                    // every reader sees the same value; the row text is updated last.
                    String jobname = data.getStringExtra("jobname");
                    user.job_title = jobname;
                    UserPrefs.setJobTitle(jobname);
                    Me.get().jobTitle = jobname;
                    AppSPConfigModule.getInstance().putString("xt_me_jobTitle", jobname);
                    PersonDetail mySelf = Cache.getPersonDetail(Me.get().id);
                    if (mySelf != null) {
                        mySelf.jobTitle = jobname;
                        Cache.updatePersonCache(mySelf);
                    }

                    layout_set_job.getSingleHolder().setRightText(jobname);

                } else if (requestCode == REQ_TO_PERSONAL_WORKSTATUS) {
                    // A blank workStatus shows the default normal text, the same rule findViews
                    // applies.
                    layout_user_workstats_new.getSingleHolder().setRightText(StringUtils.isStickBlank(Me.get().workStatus)
                            ? AndroidUtils.s(R.string.contact_workstatus_normal) : Me.get().workStatus);
                } else {
                    // Any request code not matched above is handed to the person-info presenter.
                    myPersonInfoPresenter.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the move-status task whose id was stored last; the person fetch and the
        // NetManager requests are not cancelled here.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(tastManagerId, true);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.set_profile_10);
        // The edit/save button exists only outside personal space.
        if (!UserPrefs.isPersonalSpace()) {
            mTitleBar.setRightBtnText(com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_11));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First press: switch the contact area into edit mode and relabel the button;
                    // nothing is sent yet.
                    if (!isStatusEditting) {
                        TrackUtil.trackUMengByMap(getResources().getString(R.string.editcolleagueinfo_operate_key), getResources().getString(R.string.userinfo_operate_addother), "settings_me_open_set");
                        mTitleBar.setRightBtnText(R.string.set_profile_12);
                        myContactsPresenter.initContactUI(!isStatusEditting);
                        isStatusEditting = !isStatusEditting;
                    } else {
                        // Second press saves. A null or empty list returns early, so the screen
                        // stays in edit mode and the button keeps its save label.
                        final List<LoginContact> dataList = myContactsPresenter.getContacts();
                        if (dataList != null) {
                            // The request carries the open token and the whole edited list.
                            SavemycontactsRequest request = new SavemycontactsRequest();
                            request.token = HttpRemoter.openToken;
                            request.datas = dataList;
                            if (request.datas == null || request.datas.isEmpty()) {
                                return;
                            }
                            NetInterface.doHttpRemote(SetProfileActivity.this, request, new OpenResponse(), new AsynCallback<Response>() {
                                @Override
                                public void callback(Response r) {
                                    // Edit mode ends only on success; on failure isStatusEditting
                                    // stays true and the next press retries the save.
                                    if (r.isOk()) {
                                        ActivityUtils.hideInputManager(SetProfileActivity.this);
                                        mTitleBar.setRightBtnText(R.string.set_profile_11);
                                        myContactsPresenter.initContactUI(false);

                                        // The saved list is regrouped by type. Contacts whose type
                                        // is not E, P or O are left out of contactdatas but are
                                        // still written to the JSON below.
                                        if (dataList != null && !dataList.isEmpty()) {
                                            contactdatas.clear();
                                            List<LoginContact> E_list = new ArrayList<>();
                                            List<LoginContact> P_list = new ArrayList<>();
                                            List<LoginContact> O_list = new ArrayList<>();
                                            LoginContact contact;
                                            for (int i = 0; i < dataList.size(); i++) {
                                                contact = dataList.get(i);
                                                if (contact != null) {
                                                    if (contact.type.equals("E")) {
                                                        E_list.add(contact);
                                                    } else if (contact.type.equals("P")) {
                                                        P_list.add(contact);
                                                    } else if (contact.type.equals("O")) {
                                                        O_list.add(contact);
                                                    }
                                                }
                                            }
                                            contactdatas.put("E", E_list);
                                            contactdatas.put("P", P_list);
                                            contactdatas.put("O", O_list);
                                            myContactsPresenter.initContacts(contactdatas);
                                            try {
                                                // The person fetch reads this JSON back through
                                                // LoginContact.getMyContactsFromJson when its
                                                // request fails.
                                                UserPrefs.setContactJson(new Gson().toJson(dataList));
                                            } catch (Exception e) {
                                            }
                                            // dataList is the list getContacts returned; it is
                                            // emptied only after it has been grouped and
                                            // serialized above.
                                            dataList.clear();
                                        }
                                        isStatusEditting = !isStatusEditting;
                                    }
                                }
                            });
                        }
                    }

                }
            });
        }
    }

    @SuppressWarnings("ResourceType")
    private void findViews() {
        phone_layout = (LinearLayout) findViewById(R.id.ll_setting_phone);
        layout_user_qrcode = (CommonListItem) findViewById(R.id.layout_user_qrcode);

        layout_user_birthday = (CommonListItem) findViewById(R.id.layout_user_birthday);
        layout_set_company = (CommonListItem) findViewById(R.id.layout_set_company);
        layout_set_team_name = (CommonListItem) findViewById(R.id.layout_set_team_name);
        layout_set_department = (CommonListItem) findViewById(R.id.layout_set_department);
        layout_user_workstatus = (CommonListItem) findViewById(R.id.layout_user_workstatus);
        layout_user_idcard_number = (CommonListItem) findViewById(R.id.layout_user_idcard_number);
        layout_user_workstats_new = (CommonListItem) findViewById(R.id.layout_user_workstats_new);
        layout_user_hiredate = (CommonListItem) findViewById(R.id.layout_user_hiredate);
        layout_user_idcard_number = (CommonListItem) findViewById(R.id.layout_user_idcard_number);
        switchWorkStatusTip = (TextView) findViewById(R.id.switch_work_staus_tip);
        divider_team_name = findViewById(R.id.divider_team_name);
        // Disabled until remoteGetMyOrgStatus succeeds, so the department cannot be changed before
        // the move status is known.
        layout_set_department.setEnabled(false);

        layout_set_job = (CommonListItem) findViewById(R.id.layout_set_job);
        layout_person_roleinfo = (CommonListItem) findViewById(R.id.layout_person_roleinfo);
        line_person_roleinfo = findViewById(R.id.line_person_roleinfo);

        // The blue circle marks an empty department, and the circle below marks an empty job
        // title, each only while its TeamPrefs flag is set; onClick clears the flag on the first
        // visit.
        if (TeamPrefs.getShowPersonNoJoBlueWeave() && StringUtils.isStickBlank(Me.get().department)) {// 部门为空时，显示小蓝圈
            layout_set_department.getSingleHolder().setNoticeCircleVisibility(View.VISIBLE);
        }

        if (TeamPrefs.getShowPersonNoPosition() && StringUtils.isStickBlank(Me.get().jobTitle)) {
            layout_set_job.getSingleHolder().setNoticeCircleVisibility(View.VISIBLE);
        }

        // The red circle stays until the new work-status row is opened for the first time.
        if(TeamPrefs.getSettingProfilePersonalStatusSettingRedCircle()){
            layout_user_workstats_new.getSingleHolder().setNoticeCircleVisibility(View.VISIBLE);
        }

        mContentView = findViewById(R.id.ll_content);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideInputManager(SetProfileActivity.this);
            }
        });
        layout_person_roleinfo.setOnClickListener(this);

        // Empty work status: switch off plus the default text; any non-empty status: switch on
        // plus the status text.
        if (TextUtils.isEmpty(Me.get().workStatus)) {
            layout_user_workstats_new.getSingleHolder().setRightText(AndroidUtils.s(R.string.contact_workstatus_normal));
            layout_user_workstatus.getSingleHolder().setSwitchCheck(false);
            switchWorkStatusTip.setText(getString(R.string.close_work_status_tips));
        } else {
            layout_user_workstats_new.getSingleHolder().setRightText(Me.get().workStatus);
            layout_user_workstatus.getSingleHolder().setSwitchCheck(true);
            switchWorkStatusTip.setText(getString(R.string.open_work_status_tips));
        }
        //展示新版工作状态信息
        if (UserPrefs.isPersonalSpace()) {
            layout_user_workstats_new.setVisibility(View.GONE);
        } else {
            // The new work-status row appears only when the team parameter statusSetting equals 1;
            // any other value, and personal space, hide it.
            if (TeamPrefs.getIntTeamParam("statusSetting") == 1) {
                layout_user_workstats_new.setVisibility(View.VISIBLE);
            } else {
                layout_user_workstats_new.setVisibility(View.GONE);
            }
        }
    }

    private void initValue() {

        // Fills the rows from local data first, then starts two fetches whose results overwrite
        // them.
        initMyBaseInfo();
        initDatas();

        // 获取承认修改项
        requestAdmitEditData();

        // 重新从服务器获取个人数据刷新数据
        remoteGetPersonInfoAndRefresh();
        showPersonSpace();
    }

    /**
     * 获取承认修改项
     */
    private void requestAdmitEditData() {
        // On success the server's flags are merged into admitEditMap, and keys missing from the
        // response keep their values; on failure the map is left as it is.
        GetAdmitChangeDataRequest request = new GetAdmitChangeDataRequest(
                new com.galvonex.network.Response.Listener<Map<String, Boolean>>() {
                    @Override
                    protected void onSuccess(Map<String, Boolean> response) {
                        admitEditMap.putAll(response);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }
                });
        NetManager.getInstance().sendRequest(request);
    }

    private void showPersonSpace() {
        // Personal space hides every organisation row: role, department, company, team name, job
        // and the team-name divider.
        if (UserPrefs.isPersonalSpace()) {
            layout_person_roleinfo.setVisibility(View.GONE);
            layout_set_department.setVisibility(View.GONE);
            layout_set_company.setVisibility(View.GONE);
            layout_set_team_name.setVisibility(View.GONE);
            layout_set_job.setVisibility(View.GONE);
            divider_team_name.setVisibility(View.GONE);
        }
    }

    /**
     * 重新从服务器获取个人数据刷新数据
     */

    private void remoteGetPersonInfoAndRefresh() {
        // run makes the request and only stores results, in fields of this task and of the
        // activity; success then applies them to the views. An empty result or an empty contact
        // list makes run return early with tmpMap still null, so success hides the three contact
        // areas.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            ArrayMap<String, List<LoginContact>> tmpMap;
            String birthday;
            String teamName;
            String idCardNumber;
            String hireData;

            @Override
            public void success(String data) {
                if (isFinishing() || null == SetProfileActivity.this) {
                    return;
                }
                // Re-reads Me, which run updated through updateMe, so the presenter and the job
                // row show the server values.
                initMyBaseInfo();
                //我的档案生日显示
                if (StringUtils.isStickBlank(birthday)) {
                    layout_user_birthday.getSingleHolder().setRightText(
                            AndroidUtils.s(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
                } else {
                    layout_user_birthday.getSingleHolder().setRightText(birthday);
                }

                if (tmpMap != null && !tmpMap.isEmpty()) {
                    contactdatas = tmpMap;
                    myContactsPresenter.initContacts(contactdatas);
                } else {
                    myContactsPresenter.tv_email_area.setVisibility(View.GONE);
                    myContactsPresenter.tv_phone_area.setVisibility(View.GONE);
                    myContactsPresenter.tv_other_area.setVisibility(View.GONE);
                }

                // The role row appears only with a non-blank role string, and never in personal
                // space.
                if (!StringUtils.isStickBlank(roleInfoStr)) {
                    line_person_roleinfo.setVisibility(View.VISIBLE);
                    layout_person_roleinfo.setVisibility(View.VISIBLE);
                    layout_person_roleinfo.getSingleHolder().setRightText(roleInfoStr);
                } else {
                    line_person_roleinfo.setVisibility(View.GONE);
                    layout_person_roleinfo.setVisibility(View.GONE);
                }
                if (UserPrefs.isPersonalSpace()) {
                    layout_person_roleinfo.setVisibility(View.GONE);
                }
                myContactsPresenter.initContactArea(isStatusEditting);
                // Hire date and ID number are only overwritten by non-blank values; blank server
                // values leave these rows as they were.
                if (!StringUtils.isStickBlank(hireData)) {
                    layout_user_hiredate.getSingleHolder().getRightText().setText(hireData);
                }
                // The team name row shows only with a non-blank name outside personal space;
                // otherwise the row and its divider are hidden.
                if (!StringUtils.isStickBlank(teamName) && !UserPrefs.isPersonalSpace()) {
                    layout_set_team_name.setVisibility(View.VISIBLE);
                    layout_set_team_name.getSingleHolder().getRightText().setText(teamName);
                } else {
                    layout_set_team_name.setVisibility(View.GONE);
                    divider_team_name.setVisibility(View.GONE);
                }
                if (!StringUtils.isStickBlank(idCardNumber)) {
                    layout_user_idcard_number.getSingleHolder().getRightText().setText(idCardNumber);
                }
            }

            @Override
            public void run(String data) throws AbsException {

                ArrayList<String> ids = new ArrayList<>();
                // Asks for the current user's id only, sent as a JSON array string.
                ids.add(Me.get().id);
                GetPersonInfoRequest request = new GetPersonInfoRequest(null);
                request.setParams(AppSPConfigModule.getInstance().getOpenToken(), new JSONArray(ids).toString());
                // A blocking call; the record for the single requested id is read as the first
                // list element.
                com.galvonex.network.Response<List<PersonInfo>> response = NetManager.getInstance().performRequest(request);
                if (response.isSuccess()) {
                    if (response.getResult() == null || response.getResult().isEmpty())
                        return;

                    PersonInfo personInfo = response.getResult().get(0);
                    // These lines write activity fields from inside run; success and later clicks
                    // read them.
                    personInfoOrgid = personInfo.orgId;
                    roleInfoStr = personInfo.roleInfoStr;
                    roleInfo = personInfo.roleInfo;
                    idCardNumber = personInfo.identityId;
                    hireData = personInfo.hireDate;
                    teamName = personInfo.name;
                    // isAdmin comes from Me, not from the fetched record, and is passed to the
                    // presenter so its permission checks agree with the row clicks here.
                    isAdmin = Me.get().isAdmin();
                    updateMe(personInfo);
                    // 承认修改权限
                    myPersonInfoPresenter.setAdmin(isAdmin);

                    // birthday is stored before the contacts check, so success can still show it
                    // when run returns early.
                    birthday = personInfo.birthday;
                    List<LoginContact> contacts = personInfo.getAllContacts();
                    if (contacts == null || contacts.isEmpty()) {
                        return;
                    }
                    tmpMap = new ArrayMap<>();
                    List<LoginContact> E_list = new ArrayList<LoginContact>();
                    List<LoginContact> P_list = new ArrayList<LoginContact>();
                    List<LoginContact> O_list = new ArrayList<LoginContact>();

                    // The static tag list is reset on every fetch that has contacts, so it holds
                    // names from the latest record only.
                    if (mContactTagList == null) {
                        mContactTagList = new ArrayList<>();
                    } else {
                        mContactTagList.clear();
                    }
                    LoginContact contact;
                    for (int i = 0; i < contacts.size(); i++) {
                        contact = contacts.get(i);
                        if (contact != null) {
                            if (!TextUtils.isEmpty(contact.name)) {
                                // Each name is added once: contacts named A, B, A give the list
                                // [A, B].
                                if (!mContactTagList.contains(contact.name)) {
                                    mContactTagList.add(contact.name);
                                }
                            }
                            // Contacts whose type is not E, P or O are skipped here, though the
                            // JSON below keeps them.
                            if (contact.type.equals("E")) {
                                E_list.add(contact);
                            } else if (contact.type.equals("P")) {
                                P_list.add(contact);
                            } else if (contact.type.equals("O")) {
                                O_list.add(contact);
                            }
                        }

                    }
                    tmpMap.put("E", E_list);
                    tmpMap.put("P", P_list);
                    tmpMap.put("O", O_list);
                    try {
                        UserPrefs.setContactJson(new Gson().toJson(contacts));
                    } catch (Exception e) {
                    }
                } else {
                    // Failed request: fall back to the contacts cached as JSON by an earlier fetch
                    // or save.
                    tmpMap = LoginContact.getMyContactsFromJson();
                }


            }

            @Override
            public void fail(String data, AbsException exception) {
                exception.printStackTrace();
                // On failure only personal space hides the team-name row; otherwise its visibility
                // is left alone.
                if (UserPrefs.isPersonalSpace()) {
                    layout_set_team_name.setVisibility(View.GONE);
                    divider_team_name.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initEvent() {
        layout_set_department.setOnClickListener(this);
        layout_set_team_name.setOnClickListener(this);
        layout_user_qrcode.setOnClickListener(this);
        layout_set_job.setOnClickListener(this);
        layout_user_birthday.setOnClickListener(this);
        layout_user_workstatus.setOnClickListener(this);
        layout_user_hiredate.setOnClickListener(this);
        layout_user_idcard_number.setOnClickListener(this);
        layout_user_workstats_new.setOnClickListener(this);
    }

    private void initDatas() {
        loadLocalDatas();

        // user is still null on the first call, so it is loaded from UserPrefs and then given to
        // the presenter that was built with null.
        if (null == user) {
            user = UserPrefs.getUser();
        }

        myPersonInfoPresenter.setUser(user);
        // The company row shows Me's current company name.
        layout_set_company.getSingleHolder().setRightText(Me.get().getCurrentCompanyName());
    }

    private void loadLocalDatas() {
        String bindPhone = UserPrefs.getBindPhone();
        //获取手机号
        initSettingPhones(bindPhone);
    }

    private void initSettingPhones(String bindPhone) {
        ArrayList<String> list = new ArrayList<String>();
        // The stored phones are comma separated. Duplicates, blank entries and the bound number
        // are skipped: phones 111,,222,111 with bound number 222 add a single row, 111.
        String[] phones = UserPrefs.getPhones().split(",");
        for (int i = 0; i < phones.length; i++) {
            // 跳过重复、空白和已绑定的手机号
            if (!list.contains(phones[i]) && !StringUtils.isStickBlank(phones[i])) {
                if (!phones[i].equals(bindPhone)) {
                    list.add(phones[i]);
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            // One row per remaining number, inflated without a parent and appended to
            // phone_layout.
            View item_view = LayoutInflater.from(SetProfileActivity.this).inflate(R.layout.setting_phones_item, null);
            TextView tv_phones = (TextView) item_view.findViewById(R.id.tv_settings_phones);
            tv_phones.setText(list.get(i));
            phone_layout.addView(item_view);
        }
    }

    private void handlerIntent(Intent intent) {
        if (intent != null) {
            Uri schemeUri = intent.getData();
            if (schemeUri != null) {
                // The URI's function name picks the flow: avatar, dept, phone or username. Any
                // other name, or no URI at all, does nothing.
                String func = SchemeUtil.getSchemeFunc(schemeUri);
                if ("avatar".equals(func)) {
                    // 更换头像
                    myPersonInfoPresenter.gotoSetAvatar();
                } else if ("dept".equals(func)) {
                    // 更改部门
                    gotoSetDept();
                } else if ("phone".equals(func)) {
                    // 绑定手机号提醒
                    AccountAndSafeActivity.gotoBindPhone(this);
                } else if ("username".equals(func)) {
                    myPersonInfoPresenter.gotoSetName();
                }
            }
        }
    }

    private void gotoSetDept() {
        // Non-admins with a pending move see a message instead of the selector; admins always
        // reach the selector.
        if (status == 1 && !Me.get().isAdmin()) {// 调岗中
            // The message depends on who started the move: the user, or someone else, in which
            // case it also names the user.
            if (Me.get().id.equals(fromPersonId)) {// 自己操作的
                DialogFactory.showMyDialog1Btn(SetProfileActivity.this, null, fromPerson
                                + com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_1) + fromDepartment
                                + com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_2) + toDepartment
                                + com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_3),
                        com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_4), null);
            } else {
                DialogFactory.showMyDialog1Btn(SetProfileActivity.this, null, fromPerson
                                + com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_5)
                                + Me.get().name
                                + com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_6)
                                + fromDepartment + com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_2)
                                + toDepartment + com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_3),
                        com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_4), null);
            }
        } else {
            // Passes the current department text and the fetched org id; the choice comes back as
            // request code 3 in onActivityResult.
            Intent intentDep = new Intent(SetProfileActivity.this, DepartmentSelectActivity.class);
            intentDep.putExtra(EXTRA_FROM_STRING, EXTRA_FROM);
            intentDep.putExtra(EXTRA_DEPARTMENT, layout_set_department.getSingleHolder().getRightTextString());
            intentDep.putExtra("intent_edit_person_orgid", personInfoOrgid);
            startActivityForResult(intentDep, requestcode_setDepartment);
            TrackUtil.traceEvent("settings_personal_department_open");
        }
    }

    private void gotoSetJob() {
        Intent intentSetJob = new Intent(SetProfileActivity.this, SetMyJobActivity.class);
        // The current row text, which may be the fallback string from initMyBaseInfo, seeds the
        // job screen; the result comes back as request code 5.
        intentSetJob.putExtra(EXTRA_SETJOB, layout_set_job.getSingleHolder().getRightTextString());
        startActivityForResult(intentSetJob, requestcode_setjob);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // One Intent is created for every click; only the QR code and role rows use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_set_department:
                // The flag is cleared only when the field is empty, the only case in which
                // findViews shows the circle.
                if (StringUtils.isStickBlank(Me.get().department)) {// 部门为空时，需要去掉小蓝圈
                    TeamPrefs.setShowPersonNoJobBlueWeave(false);
                    layout_set_department.getSingleHolder().setNoticeCircleVisibility(View.GONE);
                }

                // Every editable row follows this rule: admins go straight through, and others
                // pass only if checkChangedAllow accepts the flag looked up in admitEditMap.
                if (isAdmin || ActivityIntentTools.checkChangedAllow(this,
                        AdmitPropertiesUtils.isDepartmentAllow(admitEditMap))) {
                    gotoSetDept();
                }

                break;

            case R.id.layout_set_job:
                if (StringUtils.isStickBlank(Me.get().jobTitle)) {// 岗位为空时，需要去掉小蓝圈
                    TeamPrefs.setShowPersonNoPositon(false);
                    layout_set_job.getSingleHolder().setNoticeCircleVisibility(View.GONE);
                }

                if (isAdmin || ActivityIntentTools.checkChangedAllow(this,
                        AdmitPropertiesUtils.isJobTitleAllow(admitEditMap))) {
                    gotoSetJob();
                }

                break;

            case R.id.layout_user_birthday:
                if (isAdmin || ActivityIntentTools.checkChangedAllow(this,
                        AdmitPropertiesUtils.isBirthdayAllow(admitEditMap))) {
                    // Opens a date picker; remoteChangeBirthday sends the chosen date, and the row
                    // shows it only once the server accepts it.
                    showDateDialog(layout_user_birthday.getSingleHolder().getRightText());
                }
                break;

            case R.id.layout_user_idcard_number:// 设置身份证号
                if (isAdmin || ActivityIntentTools.checkChangedAllow(this,
                        AdmitPropertiesUtils.isIdentityIdAllow(admitEditMap))) {
                    gotoSetIdCardNumberDialog();
                }
                break;

            case R.id.layout_user_qrcode:
                TrackUtil.trackUMengByMap(getResources().getString(R.string.editcolleagueinfo_operate_key),
                        getResources().getString(R.string.userinfo_operate_qrcode),
                        "settings_me_open_set");

                intent.putExtra("intent_is_from_person_qrcode", true);
                intent.setClass(SetProfileActivity.this, MyNameCardActivity.class);
                startActivity(intent);

                break;

            // Opening the work-status screen also clears its red circle and the TeamPrefs flag, so
            // the circle does not come back.
            case R.id.layout_user_workstats_new:
                Intent toWorkStatus = new Intent();
                toWorkStatus.setClass(this, PersonalWorkStatusActivity.class);
                startActivityForResult(toWorkStatus, REQ_TO_PERSONAL_WORKSTATUS);
                layout_user_workstats_new.getSingleHolder().setNoticeCircleVisibility(View.GONE);
                TeamPrefs.setSettingProfilePersonalStatusSettingRedCircle(false);
                break;

            case R.id.layout_set_team_name:
                if (isAdmin || ActivityIntentTools.checkChangedAllow(this,
                        AdmitPropertiesUtils.isNameAllow(admitEditMap))) {
                    gotoSetTeamName();
                }
                break;
            case R.id.layout_user_hiredate:
                if (isAdmin || ActivityIntentTools.checkChangedAllow(this,
                        AdmitPropertiesUtils.isHireDateAllow(admitEditMap))) {
                    showChangeHireDateDialog(layout_user_hiredate.getSingleHolder().getRightText());
                }
                break;

            // Opens the job screen in role-info mode with the fetched role list.
            case R.id.layout_person_roleinfo:
                intent.setClass(SetProfileActivity.this, SetMyJobActivity.class);
                intent.putExtra("intent_roleinfo_data", (Serializable) roleInfo);
                intent.putExtra("intent_is_from_roleinfo", true);
                startActivity(intent);
                break;
            case R.id.layout_user_workstatus:
                //弹出工作状态对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(SetProfileActivity.this);
                String[] menu = {AndroidUtils.s(R.string.outer), AndroidUtils.s(R.string.leave),
                        AndroidUtils.s(R.string.travel), AndroidUtils.s(R.string.cancel_all_status)};
                builder.setTitle(AndroidUtils.s(R.string.setting_layout_user_workstatus_left_text))
                        .setItems(menu, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        break;
                                    case 1:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                AlertDialog ad = builder.create();
                ad.show();
                break;
            default:
                break;
        }
    }

    private void gotoSetTeamName() {
        showUpdateTitleDialog();
    }

    private void showUpdateTitleDialog() {
        // Pre-filled with the current team name; the confirm listener reads the entered text from
        // the view's tag.
        DialogFactory.showMyDialogEdit(SetProfileActivity.this, AndroidUtils.s(R.string.input_team_name), "",
                layout_set_team_name.getSingleHolder().getRightTextString(), AndroidUtils.s(R.string.cancel),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        ActivityUtils.hideInputManager(SetProfileActivity.this);
                    }
                }, AndroidUtils.s(R.string.confirm),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        ActivityUtils.hideInputManager(SetProfileActivity.this);
                        String strRanName = (String) view.getTag();
                        // Empty input shows the invalid-name dialog, and input equal to the
                        // current name sends nothing.
                        if (Utils.isEmptyString(strRanName)) {
                            showUserNameInvalidDialog();
                        } else if (!layout_set_team_name.getSingleHolder().getRightTextString().equals(strRanName)) {
                            updateUserName(strRanName);
                        }
                    }
                }, false);
    }

    private void showProgressDialog(String message) {
        // One dialog instance is reused for every progress message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Dismissal is skipped once the activity is finishing.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void updateUserName(final String strRanName) {
        showProgressDialog(AndroidUtils.s(R.string.edit_colleague_info_3));
        // On success the name goes to the stored user, Me, the xt_me_name config key, the cached
        // person detail and the row; on failure only the server's message is shown.
        ChangeUserTeamNameRequest request = new ChangeUserTeamNameRequest(new com.galvonex.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                dismissProgressDialog();
                if (user != null) {
                    user.name = strRanName;
                    UserPrefs.setUser(user);
                }
                Me.get().name = strRanName;
                AppSPConfigModule.getInstance().putString("xt_me_name", strRanName);
                PersonDetail mySelf = Cache.getPersonDetail(Me.get().id);
                if (mySelf != null) {
                    mySelf.name = strRanName;
                    Cache.updatePersonCache(mySelf);
                }
                layout_set_team_name.getSingleHolder().setRightText(strRanName);
            }

            @Override
            protected void onFail(NetworkException exception) {
                dismissProgressDialog();
                T.showShort(SetProfileActivity.this, exception.getErrorMessage());

            }
        });
        request.setName(strRanName);
        NetManager.getInstance().sendRequest(request);
    }

    private void showUserNameInvalidDialog() {
        DialogFactory.showMyDialog1Btn(SetProfileActivity.this, null,
                AndroidUtils.s(R.string.input_right_team_name), AndroidUtils.s(R.string.confirm), null);
    }

    private void updateMe(PersonInfo personInfo) {
        // Copies the record's profile fields into Me. A null birthday keeps the old value, while
        // other null fields overwrite; the updated object is then passed to Me.put.
        if (personInfo != null) {
            Me.get().department = personInfo.department;
            Me.get().jobTitle = personInfo.jobTitle;
            Me.get().name = personInfo.name;
            Me.get().userName = personInfo.userName;
            ((Me) Me.get()).photoUrl = personInfo.photoUrl;
            Me.get().gender = personInfo.gender;
            if (personInfo.birthday != null) {
                Me.get().birthday = personInfo.birthday;
            }

            Me.put(Me.get());
        }
    }

    private void initMyBaseInfo() {
        // The job row shows Me's job title, or the fallback string when the title is empty.
        myPersonInfoPresenter.setPersonInfo();
        // 岗位
        if (!Utils.isEmptyString(Me.get().jobTitle)) {
            layout_set_job.getSingleHolder().setRightText(Me.get().jobTitle);
        } else {
            layout_set_job.getSingleHolder().setRightText(R.string.set_profile_9);
        }

    }

    private void remoteGetMyOrgStatus() {
        // The returned id is kept so that onDestroy can cancel this task.
        tastManagerId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            GetMoveStatusResponse response;

            @Override
            public void success(Object data) {
                if (isFinishing())
                    return;
                // Status 1 marks a pending move: the row shows the target name with a moving
                // suffix in the accent colour, and missing names fall back to default strings. Any
                // other status shows the current department, or the placeholder when it is blank.
                if (response.status == 1) {// 调岗中,状态改变后相应改变dialog的提醒信息
                    status = 1;
                    if (!StringUtils.isStickBlank(response.toDepartName)) {
                        layout_set_department.getSingleHolder().setRightText(response.toDepartName + AndroidUtils.s(R.string.moving));
                        toDepartment = response.toDepartName;
                    } else {
                        layout_set_department.getSingleHolder().setRightText(AndroidUtils.s(R.string.edit_colleague_info_10));
                        toDepartment = AndroidUtils.s(R.string.edit_colleague_info_9);
                    }
                    layout_set_department.getSingleHolder().setRightTextColor(getResources().getColor(R.color.accent_fc5));
                    if (!StringUtils.isStickBlank(response.createPersonName)) {
                        fromPerson = response.createPersonName;
                    }
                    if (!StringUtils.isStickBlank(response.fromDepartName)) {
                        fromDepartment = response.fromDepartName;
                    } else {
                        fromDepartment = AndroidUtils.s(R.string.edit_colleague_info_9);
                    }
                    // fromPersonId keeps its earlier value when the server sends a blank one;
                    // gotoSetDept compares it with the user's id.
                    if (!StringUtils.isStickBlank(response.createPersonId)) {
                        fromPersonId = response.createPersonId;
                    }
                } else {
                    layout_set_department.getSingleHolder().setRightText(
                            StringUtils.isStickBlank(Me.get().department) ?
                                    AndroidUtils.s(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text) : Me.get().department);
                    status = 0;
                }
                // Enabled in both branches, once the move status is known.
                layout_set_department.setEnabled(true);
            }

            @Override
            public void run(Object data) throws AbsException {// 获取我的部门调岗状态
                // HttpRemoter fills the response object held in this task's field, and success
                // reads it.
                GetMoveStatusRequest request = new GetMoveStatusRequest();
                response = new GetMoveStatusResponse();
                HttpRemoter.doRemote(request, response);
            }

            // On failure nothing is updated, so the department row stays disabled.
            @Override
            public void fail(Object data, AbsException exception) {

            }
        });
    }

    private void showDateDialog(final TextView tv) {
        // The picker starts at today's date, not at the birthday shown in the row.
        final Calendar c = Calendar.getInstance();
        KdDatePickerDialog datePickerDialog = new KdDatePickerDialog(SetProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                if (tv != null) {
                    // DatePicker months are zero-based, so one is added, and nothing is
                    // zero-padded: month index 0 and day 7 give year-1-7.
                    remoteChangeBirthday(year + "-" + (month + 1) + "-" + dayOfMonth);
                }

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void remoteChangeBirthday(final String birthday) {
        // Blank input sends nothing.
        if (StringUtils.isStickBlank(birthday)) {
            return;
        }
        // The row text changes only after the server accepts the value; on failure the server's
        // message is shown.
        ChangeBirthdayRequest request = new ChangeBirthdayRequest(birthday, new com.galvonex.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                trackUMeng(getResources().getString(R.string.userinfo_operate_birthday));
                layout_user_birthday.getSingleHolder().setRightText(birthday);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(SetProfileActivity.this, exception.getErrorMessage());
            }
        });
        NetManager.getInstance().sendRequest(request);

    }

    private void showChangeHireDateDialog(final TextView tv) {
        final Calendar c = Calendar.getInstance();
        KdDatePickerDialog datePickerDialog = new KdDatePickerDialog(SetProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                if (tv != null) {
                    // Same year-month-day format as the birthday: month index plus one, no
                    // padding.
                    remoteChangeHireDate(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void remoteChangeHireDate(final String hireDate) {
        if (StringUtils.isStickBlank(hireDate)) {
            return;
        }
        // The hire date row is updated only on success; on failure the server's message is shown.
        ChangeHireDateRequest request = new ChangeHireDateRequest(new com.galvonex.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                layout_user_hiredate.getSingleHolder().getRightText().setText(hireDate);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(SetProfileActivity.this, exception.getErrorMessage());
            }
        });
        request.setHireDate(hireDate);
        NetManager.getInstance().sendRequest(request);

    }

    /**
     * Sends one settings_me_open_set event that carries the given value under the
     * userinfo_operate_key label.
     */
    private void trackUMeng(String values) {
        HashMap<String, String> hash = new HashMap<>();
        hash.put(getResources().getString(R.string.userinfo_operate_key), values);
        TrackUtil.traceEvent("settings_me_open_set", hash);
    }

    /**
     * 修改身份证号
     */
    private void gotoSetIdCardNumberDialog() {
        // The field starts empty rather than showing the masked number.
        DialogFactory.showMyDialogEdit(SetProfileActivity.this, com.melvenix.android.util.AndroidUtils
                        .s(R.string.set_profile_7), "", "", com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_8),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        ActivityUtils.hideInputManager(SetProfileActivity.this);
                    }
                }, com.melvenix.android.util.AndroidUtils.s(R.string.set_profile_4), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        String strRanName = (String) view.getTag();
                        ActivityUtils.hideInputManager(SetProfileActivity.this);
                        // Blank input is sent as an empty string, which clears the ID. Non-blank
                        // input must be exactly 18 characters; otherwise a toast is shown and
                        // nothing is sent.
                        if (StringUtils.isStickBlank(strRanName)) {
                            strRanName = "";
                            remoteChangeIdCardNumber(strRanName);
                        } else {
                            if (strRanName.length() != 18) {
                                ToastUtils.showMessage(SetProfileActivity.this, getString(R.string.toast_37));
                            } else {
                                remoteChangeIdCardNumber(strRanName);
                            }

                        }
                    }
                }, false);
    }

    /**
     * The row shows the masked form. A birthday is derived from the number only when the birthday
     * row is empty or shows the placeholder, and the number has 18 characters.
     */
    private void remoteChangeIdCardNumber(final String idCardNumber) {
        ChangeIdentityIdRequest request = new ChangeIdentityIdRequest(new com.galvonex.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // A cleared ID shows empty text, because encodeIdCardNumber returns an empty
                // string for anything that is not 18 characters long.
                layout_user_idcard_number.getSingleHolder().getRightText().setText(encodeIdCardNumber(idCardNumber));
                if (!StringUtils.isStickBlank(idCardNumber) && idCardNumber.length() == 18){
                    String currentBirthday = layout_user_birthday.getSingleHolder().getRightText().getText().toString();
                    if (StringUtils.isStickBlank(currentBirthday) || currentBirthday.equals(
                            AndroidUtils.s(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text))) {
                        // 18位身份证号第7至14位为出生日期 yyyyMMdd
                        String birthday = idCardNumber.substring(6, 14);
                        // Characters at indexes 6 to 13 must all be digits. They split 4-2-2 into
                        // year, month and day and keep any leading zeros, unlike the date-picker
                        // path, and go out as a second request through remoteChangeBirthday.
                        if (StringUtils.isNumeric(birthday)) {
                            String year = birthday.substring(0, 4);
                            String month = birthday.substring(4, 6);
                            String dayOfMonth = birthday.substring(6, birthday.length());
                            remoteChangeBirthday(year + "-" + month + "-" + dayOfMonth);
                        }
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(SetProfileActivity.this, exception.getErrorMessage());
            }
        });
        request.setIdentityId(idCardNumber);
        NetManager.getInstance().sendRequest(request);

    }

    /**
     * 隐藏身份证号中间位，只显示前后各4位
     */
    private String encodeIdCardNumber(final String number) {
        // Keeps the first and last four characters with ten asterisks between them, so an
        // 18-character number gives 4 + 10 + 4 = 18 characters; any other input returns an empty
        // string.
        if (!StringUtils.isStickBlank(number) && number.length() == 18) {
            return number.substring(0, 4) + "**********" + number.substring(number.length() - 4, number.length());
        }
        return "";
    }

}

/*
 * Lets an administrator either create a sub-department under a given parent or edit an existing
 * department, depending on flags read from the launching intent; editing covers the name, the
 * managers, the hidden-member and visible-member settings and the department group. onCreate reads
 * those flags first, then builds the views, creates the presenter and asks it for the department's
 * secret settings and group id. The presenter answers through refreshSecretNavorgHideView,
 * refreshSecretNavorgVisiView, resetIsSecretAndMsg and setDeptGroupName, which fill fields that
 * later clicks depend on. The title bar's save button picks one of three paths: an add request, a
 * rename-with-managers request, or a full save handed to the presenter. Person pickers hand their
 * selections back through the shared IntentExtraData singleton, which onActivityResult reads and
 * then resets to null.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.IAddSonDeptView;
import com.melvenix.android.ui.adapter.GridviewAddDeptAdapter;
import com.melvenix.android.ui.viewmodel.AddSonDeptPresenter;
import com.melvenix.android.ui.viewmodel.IAddSonDeptPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.OrgEditAddRequest;
import com.dornemex.eas.eclite.message.openserver.OrgEditDelRequest;
import com.dornemex.eas.eclite.message.openserver.OrgEditRenameRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.response.HidePersonInfo;
import com.galvonex.ui.activity.DeptGroupDetailActivity;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加下级部门（可同时设置部门负责人）
 */
public class AddSonDepartmentActivity extends SwipeBackActivity implements
        View.OnClickListener, IAddSonDeptView {

    private static final int ITEMCOUNT = 4;

    /**
     * Base address of the paid-service introduction page; showIsSecretDialog appends the current
     * user's open_eid to it before opening it in a web page.
     */
    public static final String UP_VIPSERVICE_URL = "http://" + MelvenixConfiguration.ip + "/vas#/service/introduction?eId=";

    /**
     * 上个页面传来的部门id
     */
    public static final String IS_FROM_DEPT_SETTING_ORGID = "is_from_dept_setting_orgid";
    /**
     * 上个页面传来部门名字
     */
    public static final String IS_FROM_DEPT_SETTING_DEPTNAME = "is_from_dept_setting_deptname";
    /**
     * 上个页面传来的管理员
     */
    public static final String IS_FROM_DEPT_SETTING_MANAGERS = "is_from_dept_setting_managers";
    /**
     * 负责人
     */
    public static final String IS_FROM_DEPT_SETTING_DEPT_MANAGERNAME = "is_from_dept_setting_managerName";
    /**
     * 从部门设置页面跳转过来
     */
    public static final String IS_FROM_DEPT_SETTING = "is_from_dept_setting";
    /**
     * 返回结果：当前部门已删除
     */
    public static final String IS_FROM_DELETE_CURORG = "intent_is_from_delete_curorg";
    public static final String IS_FROM_DEPT_MANAGER_ADD = "IS_FROM_DEPT_MANAGER_ADD";
    /**
     * 是否为根部门负责人设置
     */
    public static final String IS_FROM_DEPT_SETTING_ROOT_MANAGER = "is_from_dept_setting_root_manager";
    /**
     * 选择部门负责人 - 请求
     */
    public static final int DEPARTMENTRREQUEST = 14;
    /**
     * 设置隐藏人员
     */
    public static final int REQ_TOSHOW_HIDE_MEMBERS = 15;
    /**
     * 设置可见人员
     */
    public static final int REQ_TOSHOW_VISIBLE_MEMBERS = 16;
    /**
     * 部门群组
     */
    public static final int REQ_TO_DEPTGROUP = 17;
    /**
     * 从lightapp跳转到此页面，设置部门负责人
     */
    public static final String IS_FROM_LIGHTAPP_SETDEPT_HEADER = "intent_isFrom_lightApp_setDept_header";
    /**
     * 通讯录页面 - 部门内部人员数
     */
    public static final String INTENT_DEPTGROUP_DEPTMEMBER_COUNT="intent_deptgroup_deptmember_count";

    GridviewAddDeptAdapter adapter;
    private GridView gridview;
    /**
     * Current department managers. initIntentDatas replaces this list with the caller's list,
     * which is null when that extra is absent, so readers here check for null. onActivityResult
     * refills it from the picker; its wbUserIds go into the save requests while its id values go
     * to the department-group screen.
     */
    private List<PersonDetail> mSelectedManagers = new ArrayList<PersonDetail>();
    /**
     * When true, a successful add opens the organisation structure screen in edit mode instead of
     * returning RESULT_OK to the caller.
     */
    private boolean backToDeitModule = false;
    /**
     * Parent department id for the add request in done(). orgName is compared with the entered
     * name there, so an unchanged name closes the screen without sending a request.
     */
    private String orgId;
    private String orgName;
    /**
     * True when editing an existing department; selects the title, the prefilled name field, the
     * delete row and the two edit save paths instead of done().
     */
    private boolean isFromDeptSetting = false;
    /**
     * Department name passed from the settings screen; used as the title, the initial field value
     * and the baseline for the rename tracking event.
     */
    private String deptSettingDeptName;
    /**
     * Id of the department being edited; used to load the secret settings and group, for deletion
     * and in every edit save request. When it is blank, remoteDeleteOrg just closes the screen.
     */
    private String deptSettingDeptId;
    /**
     * Manager label text from the caller; on the root path, a value equal to the "not set" string
     * is replaced by the boss-or-leader wording.
     */
    private String deptSettingManagerName;
    /**
     * Set when opened from a light app to set a department head. The save result then carries the
     * new name, id and managers, and the back button returns RESULT_OK. The delete and secret rows
     * are hidden in this mode.
     */
    private boolean isFromLightAppSetDeptHeader = false;

    private SwitchCompat switch_hidedept, switch_showDeptOnlyMembers;
    private LinearLayout ll_dept_hideperson, ll_showDept_allPersons;

    private View ll_hidedept_line, ll_dept_show_line;
    private TextView tv_deptHide_tips;
    private TextView tv_dept_hidepersons, tv_show_dept_allPersonsTips;
    private RelativeLayout task_executors_grid;
    /**
     * Set when editing the root department's head. It locks the name field, changes the manager
     * wording and tip, hides the delete, secret and group rows, and routes saving through
     * remoteDeptSetting.
     */
    private boolean isFromRootManager = false;
    private TextView tv_dept_hidepersons_count;
    /**
     * Members hidden from the department, mirrored from the presenter's data or from the picker
     * result. It must stay non-null because refreshSecretNavorgHideView calls clear on it
     * directly.
     */
    private List<HidePersonInfo> hidePersons = new ArrayList<HidePersonInfo>();
    /**
     * "1" when the secret-department feature is available, as reported through
     * resetIsSecretAndMsg. Any other value, including this initial "0", makes every secret control
     * show showIsSecretDialog instead of acting.
     */
    private String isSecret = "0";
    private TextView tv_dept_showDeptAllPerson, tv_dept_showDeptAllPerson_count;
    /**
     * Visible-member list, filled the same way as hidePersons and sent as visiPerson by
     * remoteSaveSonDeptSetting.
     */
    private List<HidePersonInfo> showPersons = new ArrayList<HidePersonInfo>();
    /**
     * Chooses where the secret dialog's confirm button leads: the paid-service page when true, a
     * light app otherwise.
     */
    private boolean isFeeStart;
    /**
     * Text shown by showIsSecretDialog. While it is blank, including this initial value, the
     * dialog falls back to the secret_error string.
     */
    private String msg = "";
    private TextView tv_show_company_name;
    /**
     * Replaced each time initPopUpView runs; used only for the one-time manager tip.
     */
    private StatusPopUpWindow popUpWindow;
    private TextView tv_dept_manager, tv_manager_type;
    private EditText et_dept_name;
    LinearLayout ll_showandselect_dept_manager;
    private IAddSonDeptPresenter presenter;
    LinearLayout ll_dept_delete, ll_dept_group;
    private LinearLayout ll_dept_secret_root;
    private TextView tv_dept_group_name;
    /**
     * Group id for the department, set by setDeptGroupName. Null or blank means no group exists
     * yet, which is when the member-count limits in onClick apply.
     */
    private String detpGroupId;
    /**
     * Member count parsed from the intent. It stays -1 when the extra is absent or not a number,
     * and onClick treats -1 as below the minimum of 3.
     */
    private int intDeptCount=-1;
    private String deptCount;

    /**
     * Starts this screen for a result in add mode; the org id, org name and back-to-edit flag go
     * under the keys initIntentDatas reads. No dept-setting flag is set, so the title-bar save
     * calls done().
     */
    public static void actionIntent(Activity ctx, boolean isAdding, String orgId, String orgName, int reqCode, boolean backToDeitModule) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_adding", isAdding);
        bundle.putString("extra_org_id", orgId);
        bundle.putString("extra_org_name", orgName);
        bundle.putBoolean("is_back_to_editmodule", backToDeitModule);
        ActivityIntentTools.gotoActivityForResultWithBundle(ctx, AddSonDepartmentActivity.class, bundle, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: intent flags must be read before the view setup branches on them, and
        // the presenter must exist before initData calls it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_sondepartment);
        initIntentDatas();
        initActionBar(this);
        initView();
        initSecretDeptView();
        initPresenter();
        initData();

        // The one-time manager tip is posted 200 ms later instead of being shown here, so its
        // anchor tv_dept_manager has been laid out in an attached window before showAsDropDown
        // uses it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAddSonDeptManagerTips(isFromRootManager);
            }
        }, 200);
    }

    /**
     * 处理页面间的跳转传参信息
     */
    protected void initIntentDatas() {
        // 部门设置传来的负责人
        mSelectedManagers = (List<PersonDetail>) getIntent().getSerializableExtra("is_from_dept_setting_managers");
        orgId = getIntent().getStringExtra("extra_org_id");
        orgName = getIntent().getStringExtra("extra_org_name");
        backToDeitModule = getIntent().getBooleanExtra("is_back_to_editmodule", false);
        isFromDeptSetting = getIntent().getBooleanExtra(IS_FROM_DEPT_SETTING, false);
        // 部门设置的部门名称
        deptSettingDeptName = getIntent().getStringExtra(IS_FROM_DEPT_SETTING_DEPTNAME);
        //部门设置的部门ID
        deptSettingDeptId = getIntent().getStringExtra(IS_FROM_DEPT_SETTING_ORGID);
        // 部门设置的部门负责人
        deptSettingManagerName = getIntent().getStringExtra(IS_FROM_DEPT_SETTING_DEPT_MANAGERNAME);
        // 从轻应用跳转过来设置部门负责人
        isFromLightAppSetDeptHeader = getIntent().getBooleanExtra(IS_FROM_LIGHTAPP_SETDEPT_HEADER, false);
        // 是否为根部门负责人设置
        isFromRootManager = getIntent().getBooleanExtra(IS_FROM_DEPT_SETTING_ROOT_MANAGER, false);
        // The count arrives as a string and parse failures are swallowed. For example, "12" gives
        // 12, while "abc" or a missing extra leaves intDeptCount at -1.
        deptCount=getIntent().getStringExtra(INTENT_DEPTGROUP_DEPTMEMBER_COUNT);
        if (!StringUtils.isStickBlank(deptCount)){
            try {
                intDeptCount=Integer.parseInt(deptCount);
            } catch (Exception e){

            }
        }
    }

    /**
     * 设置头部标题及点击事件
     */
    @Override
    protected void initTitleBar() {
        // In dept-setting mode the title is the department's own name and the back button has no
        // text. In add mode the title is the add-sub-department string and the back button shows
        // the close text.
        super.initTitleBar();
        if (isFromDeptSetting) {
            mTitleBar.setTopTitle(deptSettingDeptName);
        } else {
            mTitleBar.setTopTitle(R.string.org_add_sub);
        }
        mTitleBar.setBtnStyleDark(true);
        if (isFromDeptSetting) {
            mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        } else {
            mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, getString(R.string.navorg_closed));
        }
        mTitleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coming from the light app, closing still reports RESULT_OK with an empty intent,
                // so the caller's result handler runs even when nothing was saved.
                if (isFromLightAppSetDeptHeader) {
                    Intent it = new Intent();
                    setResult(Activity.RESULT_OK, it);
                }
                finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing the root head, or arriving from the light app, sends only the name and
                // managers via remoteDeptSetting. Editing any other department also sends the
                // hidden and visible settings via the presenter. Add mode creates a new department
                // via done().
                if (isFromDeptSetting) {
                    if (isFromRootManager
                            || isFromLightAppSetDeptHeader) {
                        remoteDeptSetting();
                    } else {
                        remoteSaveSonDeptSetting();
                    }
                } else {
                    done();
                }
            }
        });
    }

    /**
     * Visibility blocks run in order, so later ones override earlier ones. The delete row ends up
     * visible only in dept-setting mode outside the light-app and root flows. The secret section
     * shows only for a non-root department in dept-setting mode outside the light-app flow, and
     * the group row additionally needs the team param showDeptGroup to be "1".
     */
    protected void initView() {
        task_executors_grid = (RelativeLayout) findViewById(R.id.task_executors_grid);
        ll_showandselect_dept_manager = (LinearLayout) findViewById(R.id.ll_showandselect_dept_manager);
        et_dept_name = (EditText) findViewById(R.id.et_dept_name);
        tv_dept_manager = (TextView) findViewById(R.id.tv_dept_manager);
        ll_showandselect_dept_manager.setOnClickListener(this);
        ll_dept_delete = (LinearLayout) findViewById(R.id.ll_dept_delete);
        ll_dept_group = (LinearLayout) findViewById(R.id.ll_dept_group);
        tv_manager_type = (TextView) findViewById(R.id.tv_manager_type);
        tv_dept_group_name = (TextView) findViewById(R.id.tv_dept_group_name);
        ll_dept_delete.setOnClickListener(this);
        ll_dept_group.setOnClickListener(this);
        ll_dept_secret_root = (LinearLayout) findViewById(R.id.ll_dept_secret_root);
        //从部门设置页面跳转
        if (isFromDeptSetting) {
            tv_dept_manager.setText(deptSettingManagerName);
            et_dept_name.setText(deptSettingDeptName);
            // Places the cursor after the existing name; deptSettingDeptName must be non-null
            // whenever the dept-setting flag is passed.
            et_dept_name.setSelection(deptSettingDeptName.length());
            ll_dept_delete.setVisibility(View.VISIBLE);
        } else {
            ll_dept_delete.setVisibility(View.GONE);
            tv_dept_manager.setText(getString(R.string.navorg_unsetting));
        }
        if(isFromLightAppSetDeptHeader){
            ll_dept_delete.setVisibility(View.GONE);
        }

        // The root department cannot be renamed here, so the name field is disabled. If the passed
        // manager name equals the "not set" string, the label shows the boss-or-leader wording
        // instead.
        if (isFromRootManager) {
            et_dept_name.setClickable(false);
            et_dept_name.setEnabled(false);
            et_dept_name.setFocusable(false);
            if (getString(R.string.navorg_unsetting).equals(deptSettingManagerName)) {
                tv_dept_manager.setText(getString(R.string.navorg_boss_or_leader));
            } else {
                tv_dept_manager.setText(deptSettingManagerName);

            }
            ll_dept_delete.setVisibility(View.GONE);
        } else {
            tv_manager_type.setText(getString(R.string.navorg_dept_manager));
        }

        if (isFromLightAppSetDeptHeader) {
            ll_dept_secret_root.setVisibility(View.GONE);
        } else if (isFromDeptSetting) {
            if (isFromRootManager) {
                ll_dept_secret_root.setVisibility(View.GONE);
                ll_dept_group.setVisibility(View.GONE);
            } else {
                ll_dept_secret_root.setVisibility(View.VISIBLE);
                // For example, showDeptGroup "1" shows the group row, while "0", any other value
                // or a blank value hides it.
                if (!StringUtils.isStickBlank(TeamPrefs.getStringTeamParam("showDeptGroup"))){
                    if (TeamPrefs.getStringTeamParam("showDeptGroup").equals("1")){
                        ll_dept_group.setVisibility(View.VISIBLE);
                    } else {
                        ll_dept_group.setVisibility(View.GONE);
                    }
                }else {
                    ll_dept_group.setVisibility(View.GONE);
                }


            }
        } else {
            ll_dept_secret_root.setVisibility(View.GONE);
            ll_dept_group.setVisibility(View.GONE);
        }

    }

    /**
     * Both switches start unchecked until the presenter's refresh callbacks set them from the
     * server. Clicks on the switches and on the two member rows all go to onClick.
     */
    private void initSecretDeptView() {
        switch_hidedept = (SwitchCompat) findViewById(R.id.switch_hidedept);
        switch_showDeptOnlyMembers = (SwitchCompat) findViewById(R.id.switch_showDeptOnlyMembers);
        tv_dept_hidepersons = (TextView) findViewById(R.id.tv_dept_hidepersons);
        tv_dept_showDeptAllPerson = (TextView) findViewById(R.id.tv_dept_showDeptAllPerson);
        tv_deptHide_tips = (TextView) findViewById(R.id.tv_deptHide_tips);
        tv_show_dept_allPersonsTips = (TextView) findViewById(R.id.tv_show_dept_allPersonsTips);
        ll_dept_hideperson = (LinearLayout) findViewById(R.id.ll_dept_hideperson);
        ll_showDept_allPersons = (LinearLayout) findViewById(R.id.ll_showDept_allPersons);
        ll_hidedept_line = findViewById(R.id.ll_hidedept_line);
        ll_dept_show_line = findViewById(R.id.ll_dept_show_line);
        tv_dept_hidepersons_count = (TextView) findViewById(R.id.tv_dept_hidepersons_count);
        tv_dept_showDeptAllPerson_count = (TextView) findViewById(R.id.tv_dept_showDeptAllPerson_count);

        switch_hidedept.setChecked(false);
        switch_showDeptOnlyMembers.setChecked(false);

        switch_hidedept.setOnClickListener(this);
        switch_showDeptOnlyMembers.setOnClickListener(this);
        ll_dept_hideperson.setOnClickListener(this);
        ll_showDept_allPersons.setOnClickListener(this);
    }

    /**
     * The presenter receives this activity both at construction and through setView; its callbacks
     * land in the IAddSonDeptView methods below.
     */
    private void initPresenter() {
        presenter = new AddSonDeptPresenter(this);
        presenter.setView(this);
    }

    /**
     * Both requests use deptSettingDeptId, which is null in add mode.
     */
    private void initData() {
        presenter.remoteGetNavorgSecretInfo(Me.get().open_eid, deptSettingDeptId);
        presenter.remoteGetDeptGroup(deptSettingDeptId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_showandselect_dept_manager:
                gotoAddDeptManager();
                break;
            case R.id.ll_dept_group:
                // A new department group needs between 3 and 2000 members. With no existing group,
                // counts below 3 (including the unknown -1) or above 2000 show a reminder instead.
                // For example, intDeptCount 2500 with detpGroupId null shows the over-2000
                // reminder; once a group exists, the detail screen always opens.
                if (intDeptCount<3 && StringUtils.isStickBlank(detpGroupId)){
                    DialogFactory.showMyDialog1Btn(AddSonDepartmentActivity.this, getResources().getString(R.string.deptgroup_reminder), getString(R.string.deptgroup_deptmember_less3), getString(R.string.contact_iknow), null, true, false);
                } else if (intDeptCount>2000 && StringUtils.isStickBlank(detpGroupId)){
                    DialogFactory.showMyDialog1Btn(AddSonDepartmentActivity.this, getResources().getString(R.string.deptgroup_reminder), getString(R.string.deptgroup_deptmember_morethan_2000), getString(R.string.contact_iknow), null, true, false);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(this, DeptGroupDetailActivity.class);
                    if (!StringUtils.isStickBlank(deptSettingDeptId)){
                        intent.putExtra(DeptGroupDetailActivity.INTENT_DEPTGROUP_ORGID, deptSettingDeptId);
                    }
                    if (!StringUtils.isStickBlank(detpGroupId)){
                        intent.putExtra(DeptGroupDetailActivity.INTENT_DEPTGROUP_GROUPID,detpGroupId);
                    }

                    if (!StringUtils.isStickBlank(deptSettingDeptName)){
                        intent.putExtra(DeptGroupDetailActivity.INTENT_DEPTGROUP_NAME,deptSettingDeptName);
                    }
                    // The group screen gets the managers' id values, not the wbUserIds that the
                    // save requests use.
                    if (mSelectedManagers!=null){
                        List<String> managerIds=new ArrayList<String>();
                        for (int i=0;i<mSelectedManagers.size();i++){
                            managerIds.add(mSelectedManagers.get(i).id);
                        }
                        intent.putStringArrayListExtra(DeptGroupDetailActivity.INTENT_DEPTGROUP_MANAGERIDS, (ArrayList<String>) managerIds);
                    }
                    // The result comes back under REQ_TO_DEPTGROUP, where RESULT_OK reloads the
                    // group id.
                    startActivityForResult(intent, REQ_TO_DEPTGROUP);
                }

                break;
            case R.id.ll_dept_delete:
                // 部门设置 - 删除部门埋点
                TrackUtil.traceEvent("contact_dep_delete");

                // Deletion asks for confirmation first; a blank id closes the screen instead.
                remoteDeleteOrg(deptSettingDeptId);
                break;
            case R.id.switch_hidedept:
                // SwitchCompat has already flipped its checked state when this click listener
                // runs, so isChecked is the new state. When the feature is unavailable, the flip
                // is undone before the dialog appears.
                if ("1".equals(isSecret)) {
                    changeHidePersonView(switch_hidedept.isChecked());
                } else {
                    switch_hidedept.setChecked(!switch_hidedept.isChecked());
                    showIsSecretDialog(msg);

                }

                break;
            case R.id.ll_dept_hideperson:
                // With hidden members already chosen, the row opens the list of current members;
                // with none, it goes straight to the person picker. Both return under
                // REQ_TOSHOW_HIDE_MEMBERS.
                if ("1".equals(isSecret)) {
                    if (hidePersons != null && hidePersons.size() > 0) {
                        Intent intentS = new Intent();
                        intentS.setClass(this, ShowSecretDeptMembersActivity.class);
                        intentS.putExtra("intent_secretdept_members_ids", presenter.getHidePersonIds(hidePersons));
                        startActivityForResult(intentS, REQ_TOSHOW_HIDE_MEMBERS);
                    } else {
                        gotoPersonSelectAcitityForResult(REQ_TOSHOW_HIDE_MEMBERS);
                    }
                } else {
                    showIsSecretDialog(msg);
                }

                break;
            case R.id.switch_showDeptOnlyMembers:
                // Same rule as the hide switch: act on the new state when the feature is
                // available, otherwise revert it and explain.
                if ("1".equals(isSecret)) {
                    changeVisiPersonView(switch_showDeptOnlyMembers.isChecked());
                } else {
                    switch_showDeptOnlyMembers.setChecked(!switch_showDeptOnlyMembers.isChecked());
                    showIsSecretDialog(msg);

                }

                break;
            case R.id.ll_showDept_allPersons:
                if ("1".equals(isSecret)) {
                    // Mirrors the hidden-member row, using showPersons and
                    // REQ_TOSHOW_VISIBLE_MEMBERS.
                    if (showPersons != null && showPersons.size() > 0) {
                        Intent intentS = new Intent();
                        intentS.setClass(this, ShowSecretDeptMembersActivity.class);
                        intentS.putExtra("intent_secretdept_members_ids", presenter.getHidePersonIds(showPersons));
                        startActivityForResult(intentS, REQ_TOSHOW_VISIBLE_MEMBERS);
                    } else {
                        gotoPersonSelectAcitityForResult(REQ_TOSHOW_VISIBLE_MEMBERS);
                    }
                } else {
                    showIsSecretDialog(msg);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The current managers reach the picker through the IntentExtraData singleton rather than the
     * intent, and the picker is asked to preselect them. Its chosen list returns through the same
     * singleton under DEPARTMENTRREQUEST.
     */
    private void gotoAddDeptManager() {
        // 添加成员 - 添加领导埋点
        TrackUtil.traceEvent("contact_owner_add");

        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        IntentExtraData.getInstance().putExtra(mSelectedManagers);
        intent.putExtra("is_initselectpersononcreate_choice", true);
        Bundle bundle = new Bundle();
        bundle.putString("intent_is_from_type_key", "IS_FROM_DEPT_ADD_MANAGER");
        intent.putExtra("IS_FROM_DEPT_ADD_MANAGER", true);
        intent.putExtras(bundle);
        PersonContactUIInfo selectInfo = new PersonContactUIInfo();
        selectInfo.setTitle(getResources().getString(R.string.personcontactselect_title_addmanager));
        selectInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        selectInfo.setShowOrganizationView(true);
        selectInfo.setShowMobileContactView(true);
        selectInfo.setShowHeaderCompanyRoleTags(true);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", selectInfo);

        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", personContactResultBackType);
        startActivityForResult(intent, DEPARTMENTRREQUEST);

        // 添加成员 - 选负责人页面tracker
        TrackUtil.traceEvent("contact_owner_mod_open");
    }

    /**
     * Same picker without preselection, titled for member selection and with the group view shown.
     * It serves both the hidden and visible lists; the caller's request code tells
     * onActivityResult which list to fill.
     */
    private void gotoPersonSelectAcitityForResult(int requestCode) {
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_is_from_type_key", "IS_FROM_DEPT_ADD_MANAGER");
        intent.putExtra("IS_FROM_DEPT_ADD_MANAGER", true);
        intent.putExtras(bundle);
        PersonContactUIInfo selectInfo = new PersonContactUIInfo();
        selectInfo.setTitle(getResources().getString(R.string.personcontactselect_tilte_select_member));
        selectInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        selectInfo.setShowOrganizationView(true);
        selectInfo.setShowGroupView(true);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", selectInfo);

        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", personContactResultBackType);
        startActivityForResult(intent, requestCode);
    }

    /**
     * @param type 类型 “1”代表名字，"2"代表wbUserId
     */
    private String ChangeListToString(List<PersonDetail> personDetails, String type) {
        // Joins the list into a comma-separated string. Type "1" uses each name, falling back to
        // defaultPhone and then to an empty string; type "2" uses each wbUserId; any other type
        // gives "". For example, type "1" with names "Ann" and blank (phone "p2") gives "Ann,p2",
        // and a null list gives "".
        if (personDetails == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (type.equals("1")) {
            for (int i = 0; i < personDetails.size(); i++) {
                // 名字为空时用默认手机号代替
                String name = "";
                if (!StringUtils.isStickBlank(personDetails.get(i).name)) {
                    name = personDetails.get(i).name;
                } else if (!StringUtils.isStickBlank(personDetails.get(i).defaultPhone)) {
                    name = personDetails.get(i).defaultPhone;
                }
                sb.append(name);
                // The separator is skipped after the last element, so a single person produces no
                // comma.
                if (i != (personDetails.size() - 1)) {
                    sb.append(",");
                }

            }
        }
        if (type.equals("2")) {
            for (int i = 0; i < personDetails.size(); i++) {
                sb.append(personDetails.get(i).wbUserId);
                if (i != (personDetails.size() - 1)) {
                    sb.append(",");
                }

            }
        }

        return sb.toString();

    }

    /**
     * 完成操作（上传数据）
     */
    private void done() {
        // Validates the trimmed name. An empty name shows a hint and stays on screen. A name equal
        // to orgName closes the screen without a request or result, e.g. " Sales " against
        // "Sales". Otherwise an add request is sent with the parent id and the managers'
        // wbUserIds, or "" when none are chosen.
        String newAdminId = ChangeListToString(mSelectedManagers, "2");
        String departmentName = et_dept_name.getText().toString().trim();
        if (TextUtils.isEmpty(departmentName)) {
            ToastUtils.showMessage(AddSonDepartmentActivity.this, getString(R.string.navorg_dept_empty_hint));
        } else if (departmentName.equals(orgName)) {
            AddSonDepartmentActivity.this.finish();
        } else {
            OrgEditAddRequest request = new OrgEditAddRequest();
            request.orgName = departmentName;
            request.parentId = orgId;
            request.adminUserId = newAdminId;
            NetInterface.doHttpRemote(this, request, new OpenResponse(), new AsynCallback<Response>() {

                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        ToastUtils.showMessage(AddSonDepartmentActivity.this, R.string.org_add_sub_success);
                        // On success with backToDeitModule set, the structure screen is started in
                        // edit mode; otherwise the caller gets RESULT_OK. The screen finishes
                        // either way.
                        if (backToDeitModule) {
                            Intent intent = new Intent();
                            intent.putExtra("intent_is_editModel", true);
                            intent.putExtra("NavorgEditModle", true);
                            intent.setClass(AddSonDepartmentActivity.this, OrganStructureActivity.class);
                            startActivity(intent);

                        } else {
                            setResult(RESULT_OK);
                        }
                        AddSonDepartmentActivity.this.finish();
                    } else {
                        // The server's error text is preferred; the generic add-failed string is
                        // used only when that text is blank.
                        String errorStr = getString(R.string.navorg_error_add_dept);
                        if (!StringUtils.isStickBlank(r.getError())) {
                            errorStr = r.getError();
                        }
                        ToastUtils.showMessage(AddSonDepartmentActivity.this, errorStr);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picker branch requires RESULT_OK and non-null data. The selection itself is read
        // from the IntentExtraData singleton, which is reset to null afterwards so a later result
        // cannot reuse it.
        if (requestCode == DEPARTMENTRREQUEST
                && resultCode == RESULT_OK
                && data != null) {
            // If the singleton holds no list, extras stays empty and the managers are cleared, so
            // the label becomes an empty string.
            List<Serializable> extras = new ArrayList<Serializable>();
            List<PersonDetail> mPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            if (mPersons != null) {
                extras.addAll(mPersons);
            }
            if (extras != null) {
                if (mSelectedManagers != null) {
                    mSelectedManagers.clear();
                } else {
                    mSelectedManagers = new ArrayList<PersonDetail>();
                }
                mSelectedManagers.addAll((List<PersonDetail>) (List<?>) extras);
                tv_dept_manager.setText(ChangeListToString(mSelectedManagers, "1"));
                IntentExtraData.getInstance().putExtra(null);
            }
        } else if (requestCode == REQ_TOSHOW_HIDE_MEMBERS && resultCode == RESULT_OK && data != null) {
            List<PersonDetail> mPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            if (mPersons != null) {
                if (hidePersons == null) {
                    hidePersons = new ArrayList<HidePersonInfo>();
                }
                hidePersons.clear();
                // The presenter converts the picked PersonDetail list. The label shows the names
                // and the count shows the size followed by the people suffix, so 3 picks show "3"
                // plus that string. An empty pick hides the count and shows the "not set" text; a
                // null singleton value changes nothing.
                hidePersons.addAll(presenter.changePersonDetailsToHidePersons(mPersons));
                if (hidePersons.size() > 0) {
                    tv_dept_hidepersons.setText(ChangeListToString(mPersons, "1"));
                    tv_dept_hidepersons_count.setVisibility(View.VISIBLE);
                    tv_dept_hidepersons_count.setText(hidePersons.size() + getResources().getString(R.string.contact_people));
                } else {
                    tv_dept_hidepersons_count.setVisibility(View.GONE);
                    tv_dept_hidepersons.setText(getResources().getString(R.string.colleague_jobtitle_undefine));
                }

                IntentExtraData.getInstance().putExtra(null);
            }

        } else if (requestCode == REQ_TOSHOW_VISIBLE_MEMBERS && resultCode == RESULT_OK && data != null) {
            List<PersonDetail> mPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            if (mPersons != null) {
                if (showPersons == null) {
                    showPersons = new ArrayList<HidePersonInfo>();
                }
                showPersons.clear();
                // Same handling for the visible-member list and its labels.
                showPersons.addAll(presenter.changePersonDetailsToHidePersons(mPersons));
                if (showPersons.size() > 0) {
                    tv_dept_showDeptAllPerson.setText(ChangeListToString(mPersons, "1"));
                    tv_dept_showDeptAllPerson_count.setVisibility(View.VISIBLE);
                    tv_dept_showDeptAllPerson_count.setText(showPersons.size() + getResources().getString(R.string.contact_people));
                } else {
                    tv_dept_showDeptAllPerson_count.setVisibility(View.GONE);
                    tv_dept_showDeptAllPerson.setText(getResources().getString(R.string.colleague_jobtitle_undefine));
                }

                IntentExtraData.getInstance().putExtra(null);
            }

        } else if (requestCode==REQ_TO_DEPTGROUP && data!=null) {
            if (RESULT_OK==resultCode){
                presenter.remoteGetDeptGroup(deptSettingDeptId);
            }
        }
    }

    /**
     * Each tip is shown at most once per stored flag. Root-head and ordinary-manager tips use
     * separate preferences, and each flag is cleared before the popup is built.
     */
    private void showAddSonDeptManagerTips(boolean isFromRootManager) {
        if (isFromRootManager) {
            boolean isShowTip = AppPrefs.getAdminDeptManagerRootTips();
            if (isShowTip) {
                AppPrefs.setAdminDeptManagerRootTips(false);
                initPopUpView(R.layout.dialog_dept_add_manager_tips, R.id.layout_add_deptmanager_dialog);
                if (!popUpWindow.isShowing()) {
                    popUpWindow.showAsDropDown(tv_dept_manager, 0, 0);
                }
            }
        } else {
            boolean isShowTip = AppPrefs.getAdminDeptManagerTips();
            if (isShowTip) {
                AppPrefs.setAdminDeptManagerTips(false);
                initPopUpView(R.layout.dialog_dept_add_manager_tips, R.id.layout_add_deptmanager_dialog);
                if (!popUpWindow.isShowing()) {
                    popUpWindow.showAsDropDown(tv_dept_manager, 0, 0);
                }
            }
        }

    }

    /**
     * Builds a full-screen, non-focusable popup from the given layout, passing dissmissId to
     * StatusPopUpWindow. Its text lists what a root head can check or what a manager can check,
     * and the transparent background leaves the screen behind visible.
     */
    private void initPopUpView(int layoutId, int dissmissId) {
        popUpWindow = new StatusPopUpWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                R.style.adminlocation_popupwindow_anim, layoutId, dissmissId);
        popUpWindow.setFocusable(false);

        if (isFromRootManager) {
            popUpWindow.getTextView().setText(getString(R.string.navorg_manager)
                    + getString(R.string.navorg_check_members_signin_record) + getString(R.string.navorg_work_report));
        } else {
            popUpWindow.getTextView().setText(getString(R.string.navorg_manager_can_check));
        }

        popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    /**
     * Used by the root-head and light-app paths. Sends the untrimmed name and the managers'
     * wbUserIds; the hidden and visible member settings are not part of this request.
     */
    private void remoteDeptSetting() {
        OrgEditRenameRequest request = new OrgEditRenameRequest();
        request.adminUserId = getPersonIdsToString(mSelectedManagers);
        request.orgId = deptSettingDeptId;
        request.orgName = et_dept_name.getText().toString();
        request.eid = Me.get().open_eid;
        NetInterface.doHttpRemote(AddSonDepartmentActivity.this, request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    // The light-app caller receives the new name, the org id and the manager list;
                    // other callers get RESULT_OK with an empty intent. On failure a short toast
                    // appears and the screen stays open.
                    if (isFromLightAppSetDeptHeader) {
                        Intent it = new Intent();
                        it.putExtra("req_setdeptheader_deptname", et_dept_name.getText().toString());
                        it.putExtra("req_setdeptheader_orgid", deptSettingDeptId);
                        it.putExtra("req_set_deptheader_result", (Serializable) mSelectedManagers);
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    } else {
                        Intent it = new Intent();
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    }

                } else {
                    Toast.makeText(AddSonDepartmentActivity.this, getString(R.string.navorg_dept_setting_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The rename tracking event fires as soon as the request is sent, whatever its outcome. It
        // compares the trimmed name with the one passed in, so deptSettingDeptName must be
        // non-null here.
        if (!deptSettingDeptName.equals(et_dept_name.getText().toString().trim())) {
            // 部门设置 - 编辑部门名称事件tracker
            TrackUtil.traceEvent("contact_org_name_mod");
        }
    }

    /**
     * Same join as ChangeListToString with type "2": each wbUserId separated by commas, and "" for
     * a null or empty list.
     */
    private String getPersonIdsToString(List<PersonDetail> personDetails) {
        if (personDetails == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < personDetails.size(); i++) {
            sb.append(personDetails.get(i).wbUserId);
            if (i != (personDetails.size() - 1)) {
                sb.append(",");
            }

        }
        return sb.toString();

    }

    /**
     * With a blank id nothing is deleted and the screen just closes. Otherwise a two-button dialog
     * asks for confirmation, and only its delete button sends the request.
     */
    private void remoteDeleteOrg(final String orgId) {
        if (StringUtils.isStickBlank(orgId)) {
            finish();
            return;
        }
        DialogFactory.showMyDialog2Btn(AddSonDepartmentActivity.this, getString(R.string.navorg_dept_delete_confirm),
                getString(R.string.navorg_dept_delete_content), getString(R.string.cancel), null,
                getString(R.string.extfriend_recommend_delete), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        OrgEditDelRequest request = new OrgEditDelRequest();
                        request.orgId = orgId;
                        NetInterface.doHttpRemote(AddSonDepartmentActivity.this, request, new OpenResponse(), new AsynCallback<Response>() {

                            @Override
                            public void callback(Response r) {
                                // The IS_FROM_DELETE_CURORG extra tells the caller that the
                                // department it came from no longer exists.
                                if (r.isSuccess()) {
                                    ToastUtils.showMessage(AddSonDepartmentActivity.this, getString(R.string.navorg_dept_delete_success));
                                    Intent intent = new Intent();
                                    intent.putExtra(IS_FROM_DELETE_CURORG, true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    String err = getString(R.string.navorg_dept_delete_fail);
                                    if (!StringUtils.isStickBlank(r.getError())) {
                                        err = r.getError();
                                    }
                                    ToastUtils.showMessage(AddSonDepartmentActivity.this, err);
                                }
                            }
                        });

                    }
                }, true, false);
    }

    @Override
    public void refreshSecretNavorgHideView(String type, List<HidePersonInfo> hidePersons) {
        // Presenter callback: type "1" turns hiding on and reveals the member row, and any other
        // value turns it off. The given list replaces this.hidePersons; when it is null or empty,
        // the label gets a hint instead of text and the count is hidden.
        if ("1".equals(type)) {
            switch_hidedept.setChecked(true);
            ll_hidedept_line.setVisibility(View.VISIBLE);
            ll_dept_hideperson.setVisibility(View.VISIBLE);
            tv_deptHide_tips.setVisibility(View.VISIBLE);
            tv_deptHide_tips.setText(getResources().getString(R.string.navorg_hide_open_tips));

        } else {
            switch_hidedept.setChecked(false);
            ll_hidedept_line.setVisibility(View.GONE);
            ll_dept_hideperson.setVisibility(View.GONE);
            tv_deptHide_tips.setVisibility(View.VISIBLE);
            tv_deptHide_tips.setText(getResources().getString(R.string.navorg_hide_dept_tips));
        }
        if (hidePersons != null) {
            this.hidePersons.clear();
            this.hidePersons.addAll(hidePersons);
            if (hidePersons.size() > 0) {
                tv_dept_hidepersons.setText(presenter.ChangeListToString(hidePersons));
                tv_dept_hidepersons_count.setVisibility(View.VISIBLE);
                tv_dept_hidepersons_count.setText(hidePersons.size() + getString(R.string.contact_people));
            } else {
                tv_dept_hidepersons.setHint(getResources().getString(R.string.colleague_jobtitle_undefine));
                tv_dept_hidepersons_count.setVisibility(View.GONE);
            }

        } else {
            tv_dept_hidepersons.setHint(getResources().getString(R.string.colleague_jobtitle_undefine));
            tv_dept_hidepersons_count.setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshSecretNavorgVisiView(String type, List<HidePersonInfo> visiPerson) {
        // Same as the hide callback for visible members: type "1" shows the row, anything else
        // hides it, and the list replaces showPersons.
        if ("1".equals(type)) {
            switch_showDeptOnlyMembers.setChecked(true);
            ll_showDept_allPersons.setVisibility(View.VISIBLE);
            ll_dept_show_line.setVisibility(View.VISIBLE);
            tv_show_dept_allPersonsTips.setVisibility(View.VISIBLE);
            tv_show_dept_allPersonsTips.setText(getResources().getString(R.string.navorg_show_open_tips));

        } else {
            switch_showDeptOnlyMembers.setChecked(false);
            ll_showDept_allPersons.setVisibility(View.GONE);
            ll_dept_show_line.setVisibility(View.GONE);
            tv_show_dept_allPersonsTips.setVisibility(View.VISIBLE);
            tv_show_dept_allPersonsTips.setText(getResources().getString(R.string.navorg_show_only_members_tips));
        }
        if (visiPerson != null) {
            this.showPersons.clear();
            this.showPersons.addAll(visiPerson);
            if (visiPerson.size() > 0) {
                tv_dept_showDeptAllPerson.setText(presenter.ChangeListToString(visiPerson));
                tv_dept_showDeptAllPerson_count.setVisibility(View.VISIBLE);
                tv_dept_showDeptAllPerson_count.setText(visiPerson.size() + getString(R.string.contact_people));
            } else {
                tv_dept_showDeptAllPerson.setHint(getResources().getString(R.string.colleague_jobtitle_undefine));
                tv_dept_showDeptAllPerson_count.setVisibility(View.GONE);
            }
        } else {
            tv_dept_showDeptAllPerson.setHint(getResources().getString(R.string.colleague_jobtitle_undefine));
            tv_dept_showDeptAllPerson_count.setVisibility(View.GONE);
        }

    }

    @Override
    public void resetIsSecretAndMsg(String isSecret, String msg, boolean isFeeStart) {
        // Stores the availability flag, the dialog text and the destination choice that onClick
        // and showIsSecretDialog read later.
        this.isSecret = isSecret;
        this.msg = msg;
        this.isFeeStart = isFeeStart;
    }

    @Override
    public void setDeptGroupName(String groupId) {
        // Stores the group id that onClick checks; a blank id shows "not set", anything else
        // "set".
        detpGroupId=groupId;
        if (StringUtils.isStickBlank(groupId)){
            tv_dept_group_name.setText(getString(R.string.navorg_unsetting));
        } else {
            tv_dept_group_name.setText(getString(R.string.contact_have_setted));
        }
    }

    private void showIsSecretDialog(String msg) {
        // Shown whenever a secret control is used while isSecret is not "1". The confirm button
        // opens the paid-service page with the user's open_eid when isFeeStart is true, and
        // otherwise the light app with the fixed id.
        DialogFactory.showMyDialogNormalWithCenterTextView(AddSonDepartmentActivity.this, null, StringUtils.isStickBlank(msg) ? getResources().getString(
                R.string.secret_error) : msg, getResources().getString(R.string.secret_dialog_leftstr), null, getResources().getString(
                R.string.secret_dialog_rightstr), new MyDialogBase.onBtnClickListener() {

            @Override
            public void onBtnClick(View view) {
                if (isFeeStart) {
                    ActivityUtils.gotoNewsWebActivity(AddSonDepartmentActivity.this, UP_VIPSERVICE_URL + Me.get().open_eid, "");
                } else {
                    LightAppJump.gotoLightAppWithAppId(AddSonDepartmentActivity.this, "10151", "");
                }

            }
        });
    }

    private void changeHidePersonView(boolean changeState) {
        // Local toggle of the hide section, matching refreshSecretNavorgHideView. It leaves
        // hidePersons untouched, so a list picked earlier is still there if the switch is turned
        // back on.
        if (changeState) {
            switch_hidedept.setChecked(true);
            ll_hidedept_line.setVisibility(View.VISIBLE);
            ll_dept_hideperson.setVisibility(View.VISIBLE);
            tv_deptHide_tips.setVisibility(View.VISIBLE);
            tv_deptHide_tips.setText(getResources().getString(R.string.navorg_hide_open_tips));
        } else {
            switch_hidedept.setChecked(false);
            ll_hidedept_line.setVisibility(View.GONE);
            ll_dept_hideperson.setVisibility(View.GONE);
            tv_deptHide_tips.setVisibility(View.VISIBLE);
            tv_deptHide_tips.setText(getResources().getString(R.string.navorg_hide_dept_tips));
        }
    }

    private void remoteSaveSonDeptSetting() {
        // Collects the whole edit for a non-root department: the untrimmed name, the managers'
        // wbUserIds, both member lists as id strings and each switch as "1" or "0". The member
        // lists are sent even when their switch is off, and the presenter performs the request.
        String eid = Me.get().open_eid;
        String orgId = deptSettingDeptId;
        String orgName = et_dept_name.getText().toString();
        String adminUserId = getPersonIdsToString(mSelectedManagers);
        String hidePerson = presenter.getHidePersonIdsToString(hidePersons);
        String isSeclte = "0";
        if (switch_hidedept.isChecked()) {
            isSeclte = "1";
        }
        String visiPerson = presenter.getHidePersonIdsToString(showPersons);
        String isOnly = "0";
        if (switch_showDeptOnlyMembers.isChecked()) {
            isOnly = "1";
        }
        presenter.remoteSaveDeptSetting(eid, orgId, orgName, adminUserId, isSeclte, hidePerson, isOnly, visiPerson);
    }

    private void changeVisiPersonView(boolean changeState) {
        // Visible-member counterpart of changeHidePersonView; it also leaves showPersons
        // untouched.
        if (changeState) {
            switch_showDeptOnlyMembers.setChecked(true);
            ll_showDept_allPersons.setVisibility(View.VISIBLE);
            ll_dept_show_line.setVisibility(View.VISIBLE);
            tv_show_dept_allPersonsTips.setVisibility(View.VISIBLE);
            tv_show_dept_allPersonsTips.setText(getResources().getString(R.string.navorg_show_open_tips));
        } else {
            switch_showDeptOnlyMembers.setChecked(false);
            ll_showDept_allPersons.setVisibility(View.GONE);
            ll_dept_show_line.setVisibility(View.GONE);
            tv_show_dept_allPersonsTips.setVisibility(View.VISIBLE);
            tv_show_dept_allPersonsTips.setText(getResources().getString(R.string.navorg_show_only_members_tips));

        }
    }
}

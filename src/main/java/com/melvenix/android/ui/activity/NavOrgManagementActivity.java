/*
 * Shows and edits an organization's management settings: its name, logo, member count, three join
 * and visibility switches, a watermark switch and transfer of the creator role. On start it
 * fetches the organization's info from the server, stores the three flags in Cache, and sets the
 * widgets from that cache. Tapping a settings row never flips its switch directly. The row sends a
 * server request, and only a successful reply updates Cache and the switch. Logo changes go to an
 * INavOrgManagePresenter, and team transfer goes to a TeamOperateModel whose outcomes return
 * through the ICallback methods. Result codes from the child screens are routed back in
 * onActivityResult.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.ManagerOrgChangeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.INavOrgManageView;
import com.melvenix.android.ui.model.EventModel;
import com.melvenix.android.ui.model.TeamOperateModel;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.INavOrgManagePresenter;
import com.melvenix.android.ui.viewmodel.NavOrgManagePresenter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.NavOrgGetNetworkInfoMcMobileRequest;
import com.dornemex.eas.eclite.message.openserver.NavOrgGetNetworkInfoMcMobileResponse;
import com.dornemex.eas.eclite.message.openserver.NavOrgsetEnterpriseParamRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SaveParamRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Activity acting as click listener for every settings row, as the TeamOperateModel callback
 * receiver and as the view for the logo presenter.
 */
public class NavOrgManagementActivity extends SwipeBackActivity implements View.OnClickListener, TeamOperateModel.ICallback, INavOrgManageView {
    /**
     * Request code for both the name editor and the organization-structure screen;
     * onActivityResult reads the same name extra for either.
     */
    public static final int INTENT_TO_SETORGNAME = 1;
    /**
     * Guide page address built from the configured server host, opened from the
     * computer-management row.
     */
    private String managerGuideUrl = "http://" + MelvenixConfiguration.ip
            + "/invite/newguys/manager.html";
    private TitleBar mTitleBar;
    LinearLayout ll_department_manager_help;
    LinearLayout ll_department_manager_computer;
    LinearLayout ll_department_managerandman;
    LinearLayout ll_hand_over_team;
    LinearLayout ll_show_rootname;
    ImageView line_hand_over_team;
    RelativeLayout rl_allow_invited;
    RelativeLayout rl_show_navorg_personcount;
    private ImageView iv_department_picture;
    private ImageView iv_department_picture_tip;
    private TextView tv_department_name;
    private TextView tv_navorg_people_counts;
    private SwitchCompat switch_allow_invited;
    private SwitchCompat switch_allow_join;
    private StatusPopUpWindow popUpWindow;
    private TeamOperateModel mTeamOperateModel;
    /**
     * Holds the "orgId" intent extra when one is given, and stays empty otherwise.
     */
    String orgId = "";
    /**
     * Logo-change logic; built in initPresenter and handed this activity as its view.
     */
    private INavOrgManagePresenter presenter;

    /**
     * Order matters: initView must bind widgets before initValue's network callback and initEvent
     * use them. The team model is registered last and unregistered in onDestroy, so handover
     * results reach only a live screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_navorg_management);
        initTitleBar();
        initView();
        initValue();
        initPresenter();
        initEvent();
        mTeamOperateModel = new TeamOperateModel();
        mTeamOperateModel.register(this);
    }

    @Override
    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(com.melvenix.lib.R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setTopTitle(R.string.contact_navorg_management);
        getString(com.melvenix.lib.R.string.nav_back);
        if (getIntent() != null) {
            String fromPageTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(fromPageTitle)) {
            }
        }
        // Back arrow with an empty label; the click handler below reports RESULT_CANCELED before
        // finishing, matching onBackPressed.
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Unregisters from the team model so later handover callbacks do not reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTeamOperateModel.unregister(this);
    }

    /**
     * Reads the optional org id, then loads the organization's info asynchronously; the widgets
     * first show cached values from initView until this reply arrives.
     */
    protected void initValue() {
        String orgid = getIntent().getStringExtra("orgId");
        if (!StringUtils.isBlank(orgid)) {
            orgId = orgid;
        }
        NavOrgGetNetworkInfoMcMobileRequest request = new NavOrgGetNetworkInfoMcMobileRequest();
        NavOrgGetNetworkInfoMcMobileResponse response = new NavOrgGetNetworkInfoMcMobileResponse();
        // The callback touches views, so it relies on initView having run first, as onCreate
        // ensures.
        NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {

            @Override
            public void callback(Response netResponse) {
                if (netResponse.isSuccess()) {
                    NavOrgGetNetworkInfoMcMobileResponse resp = (NavOrgGetNetworkInfoMcMobileResponse) netResponse;
                    // The server values are written to Cache first and the switches then read back
                    // from Cache, so the cache and the UI hold the same flags.
                    Cache.saveEnableJoinDept(resp.apply2JoinAllowable);
                    Cache.saveEnableAllowNotAdminJoin(resp.memberInviteAllowable);
                    Cache.setIsShowNavorgPersonCount(resp.allowMemberCount);
                    switch_allow_invited.setChecked(Cache.isEnableAllowNotAdminJoin());
                    switch_allow_join.setChecked(Cache.isEnableJoinDept());
                    switch_open_personcount.setChecked(Cache.isShowNavorgPersonCount());
                    tv_navorg_people_counts.setText(String.format(getString(R.string.ext_146), resp.membercount));
                    tv_department_name.setText(resp.name);
                    ActivityUtils.setTextViewDrawableRight(tv_department_name, R.drawable.navorg_edit_name);
                    ImageLoaderUtils.displayCornerByPercentage(NavOrgManagementActivity.this,
                            resp.networkphotourl, iv_department_picture,
                            R.drawable.common_img_company_logo);
                    // The transfer row and its divider show only when the reply's creator id is
                    // non-blank and equals the signed-in user's id; otherwise both are hidden.
                    if (!StringUtils.isStickBlank(resp.creatorId) && resp.creatorId.equals(Me.get().getUserId())) {
                        ll_hand_over_team.setVisibility(View.VISIBLE);
                        line_hand_over_team.setVisibility(View.VISIBLE);
                    } else {
                        ll_hand_over_team.setVisibility(View.GONE);
                        line_hand_over_team.setVisibility(View.GONE);
                    }
                } else {
                    // Generic load-failure text, replaced by the server's own error message when
                    // that message is non-blank.
                    String err = getString(R.string.navorg_error_load_companyInfo);
                    if (!StringUtils.isStickBlank(netResponse.getError())) {
                        err = netResponse.getError();
                    }
                    ToastUtils.showMessage(NavOrgManagementActivity.this, err);
                }
            }
        });
    }

    RelativeLayout rl_open_watermark;

    /**
     * Binds widgets and fills the switches from the cached flags, so the screen shows last-known
     * values before the network reply.
     */
    protected void initView() {
        ll_show_rootname = (LinearLayout) findViewById(R.id.ll_show_rootname);
        ll_department_managerandman = (LinearLayout) findViewById(R.id.ll_department_managerandman);
        ll_department_manager_help = (LinearLayout) findViewById(R.id.ll_department_manager_help);
        ll_department_manager_computer = (LinearLayout) findViewById(R.id.ll_department_manager_computer);
        ll_hand_over_team = (LinearLayout) findViewById(R.id.ll_hand_over_team);
        line_hand_over_team = (ImageView) findViewById(R.id.line_hand_over_team);
        rl_allow_invited = (RelativeLayout) findViewById(R.id.rl_allow_invited);
        rl_allow_join = (RelativeLayout) findViewById(R.id.rl_allow_join);
        rl_open_watermark = (RelativeLayout) findViewById(R.id.rl_open_watermark);
        switch_allow_join = (SwitchCompat) findViewById(R.id.switch_allow_join);
        switch_allow_invited = (SwitchCompat) findViewById(R.id.switch_allow_invited);

        iv_department_picture = (ImageView) findViewById(R.id.iv_department_picture);
        iv_department_picture_tip = (ImageView) findViewById(R.id.iv_department_picture_tip);
        iv_department_picture_tip.setVisibility(View.VISIBLE);
        tv_department_name = (TextView) findViewById(R.id.tv_department_name);
        tv_navorg_people_counts = (TextView) findViewById(R.id.tv_department_count);
        btn_to_navog_management = (Button) findViewById(R.id.btn_to_navog_management);
        switch_open_personcount = (SwitchCompat) findViewById(R.id.switch_open_personcount);
        rl_show_navorg_personcount = (RelativeLayout) findViewById(R.id.rl_show_navorg_personcount);
        // The organization-management button is bound but always hidden on this screen.
        btn_to_navog_management.setVisibility(View.GONE);
        // Switches are made non-clickable so only their parent rows react. A tap goes through
        // onClick and a server round trip rather than toggling locally.
        switch_open_personcount.setClickable(false);
        switch_allow_invited.setClickable(false);
        switch_allow_join.setClickable(false);
        switch_allow_invited.setChecked(Cache.isEnableAllowNotAdminJoin());
        switch_allow_join.setChecked(Cache.isEnableJoinDept());
        switch_open_personcount.setChecked(Cache.isShowNavorgPersonCount());
        switch_open_watermark = (SwitchCompat) findViewById(R.id.switch_open_watermark);
        switch_open_watermark.setClickable(false);
        // Watermark state comes from the shell config module, not from Cache like the other three
        // switches.
        if (ShellSPConfigModule.getInstance().getWaterMarkEnable()) {
            switch_open_watermark.setChecked(true);
        } else {
            switch_open_watermark.setChecked(false);
        }
    }

    /**
     * The presenter receives the activity both as its constructor argument and through setView.
     */
    private void initPresenter() {
        presenter = new NavOrgManagePresenter(this);
        presenter.setView(this);
    }

    /**
     * Routes each row, the name text and the logo image to onClick. The check listeners keep Cache
     * in step whenever a switch's checked state changes.
     */
    protected void initEvent() {
        ll_department_managerandman.setOnClickListener(this);
        ll_department_manager_help.setOnClickListener(this);
        ll_department_manager_computer.setOnClickListener(this);
        ll_hand_over_team.setOnClickListener(this);
        rl_allow_join.setOnClickListener(this);
        rl_allow_invited.setOnClickListener(this);
        rl_show_navorg_personcount.setOnClickListener(this);
        tv_department_name.setOnClickListener(this);
        rl_open_watermark.setOnClickListener(this);
        iv_department_picture.setOnClickListener(this);
        // Fires for programmatic setChecked calls too, so each server-driven update also rewrites
        // the same Cache flag.
        switch_allow_invited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Cache.saveEnableAllowNotAdminJoin(isChecked);
                initSwitchCompat(switch_allow_invited, isChecked);
            }
        });

        switch_allow_join.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Cache.saveEnableJoinDept(isChecked);
                initSwitchCompat(switch_allow_join, isChecked);
            }
        });
        switch_open_personcount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Cache.setIsShowNavorgPersonCount(isChecked);
                initSwitchCompat(switch_open_personcount, isChecked);
            }
        });
    }

    /**
     * Dispatches taps by view id. The three flag rows send the inverse of the cached value to the
     * server. The other rows open screens, dialogs or the presenter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_allow_join:
                // The tracked label depends on the state before the tap: an enabled flag logs one
                // value, a disabled flag logs the other.
                boolean joinEnabled = Cache.isEnableJoinDept();
                doSetEnterpriseParam(!joinEnabled, "join");
                if (joinEnabled) {
                    TrackUtil.traceEvent("contact_apply_allow", "关");
                } else {
                    TrackUtil.traceEvent("contact_apply_allow", "开");
                }
                break;
            case R.id.ll_department_managerandman:
                // Without a network connection a short message is shown and the structure screen
                // is not opened.
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    T.showShort(NavOrgManagementActivity.this, getString(R.string.colleague_fragment_error_network));
                    break;
                }
                TrackUtil.traceEvent("contact_mem_open");
                gotoOrgActivity();
                break;
            case R.id.rl_allow_invited:
                boolean invitedEnabled = Cache.isEnableAllowNotAdminJoin();
                // Example: if non-admin invites are cached as enabled, false is sent, and the
                // switch turns off only after the server accepts.
                doSetEnterpriseParam(!invitedEnabled, "invited");
                break;
            // The direction comes from the watermark switch's current checked state, not from
            // Cache.
            case R.id.rl_open_watermark:
                remoteChangeWaterMarkStatus();
                break;
            case R.id.rl_show_navorg_personcount:
                boolean allShow = Cache.isShowNavorgPersonCount();
                doSetEnterpriseParam(!allShow, "memberCount");
                break;
            case R.id.ll_department_manager_help:
                startActivity(new Intent(NavOrgManagementActivity.this,
                        InviteWebImportActivity.class));
                TrackUtil.traceEvent("contact_manual_open");
                break;
            case R.id.ll_department_manager_computer:
                ActivityUtils.gotoNewsWebActivity(NavOrgManagementActivity.this, managerGuideUrl,
                        NavOrgManagementActivity.this.getResources().getString(R.string.manager_guide));
                TrackUtil.traceEvent("contact_mnginpc_open");
                break;
            case R.id.ll_hand_over_team:
                // Two-button confirmation; only the confirm button has a listener, and it opens
                // the single-choice contact picker.
                DialogFactory.showMyDialog2Btn(NavOrgManagementActivity.this, getString(R.string.contact_navorg_manage_move_manager_power), getString(R.string.contact_move_navorg_manage_content),
                        getString(R.string.cancel), null, getString(R.string.extfriend_recommend_confirm),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                selectContact();
                            }
                        });
                break;
            case R.id.tv_department_name:
                TrackUMeng();
                gotoSetOrgName();
                break;
            case R.id.iv_department_picture:
                //设置换图相关
                presenter.changeLogoPicture();
                break;
            default:
                break;
        }
    }

    /**
     * Handles three request kinds: name edits, the contact pick for team transfer, and everything
     * else, which goes to the presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Shows the returned name only for RESULT_OK with data and a non-blank name; otherwise
            // the old text stays.
            case INTENT_TO_SETORGNAME:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    String newNavorgName = data.getStringExtra("intent_old_companyName");
                    if (!StringUtils.isStickBlank(newNavorgName)) {
                        tv_department_name.setText(newNavorgName);
                    }
                }
                break;
            // The picked people come through the IntentExtraData singleton rather than through the
            // intent.
            case REQ_CODE_GET_CONTACT:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Only the first selected person becomes the new owner, which fits the
                    // single-choice picker. An empty or null list sends no request.
                    List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                    if(selectedPersonsFrom != null && !selectedPersonsFrom.isEmpty()){
                        mTeamOperateModel.handOverTeam(UserPrefs.getNetworkId(), selectedPersonsFrom.get(0).id);
                    }
                    // Clears the shared slot after RESULT_OK with data, so a later reader does not
                    // see this selection.
                    IntentExtraData.getInstance().putExtra(null);
                }
                break;
            // Any other request code, such as logo picking, is passed to the presenter.
            default:
                //设置LOGO
                presenter.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Opens the contact picker with the organization view shown, single choice, and asks for the
     * person list back; the result arrives under REQ_CODE_GET_CONTACT.
     */
    private void selectContact() {
        Intent intent = new Intent(NavOrgManagementActivity.this, PersonContactsSelectActivity.class);
        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setTitle(getResources()
                .getString(R.string.personcontactselect_default_title));
        info.setBottomBtnText(getResources().getString(
                R.string.personcontactselect_btnText_confirm));
        info.setShowOrganizationView(true);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", info);
        PersonContactResultBackType backType = new PersonContactResultBackType();
        backType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type",
                backType);
        intent.putExtra("is_multiple_choice", false);
        startActivityForResult(intent, REQ_CODE_GET_CONTACT);
    }

    /**
     * Opens the organization structure in edit mode. It shares the name request code, so a
     * returned name extra updates the title.
     */
    public void gotoOrgActivity() {
        Intent intent = new Intent();
        intent.putExtra("intent_is_editModel", true);
        intent.setClass(NavOrgManagementActivity.this, OrganStructureActivity.class);
        startActivityForResult(intent, INTENT_TO_SETORGNAME);
    }

    private Button btn_to_navog_management;
    private SwitchCompat switch_open_personcount;
    private SwitchCompat switch_open_watermark;
    /**
     * Must differ from INTENT_TO_SETORGNAME (1) so onActivityResult can tell the contact pick
     * apart.
     */
    private final int REQ_CODE_GET_CONTACT = 2;
    RelativeLayout rl_allow_join;

    /**
     * Sets the checked state, which also fires that switch's listener and writes the same value to
     * Cache.
     */
    private void initSwitchCompat(SwitchCompat switchCompat, boolean isChecked) {
        switchCompat.setChecked(isChecked);
    }

    /**
     * The request carries all three flags at once. The flag named by type takes isAllow, and the
     * other two are copied from Cache as "yes" or "no".
     */
    private void doSetEnterpriseParam(boolean isAllow, String type) {
        String allowApplyJoin = "";
        String allowMemberInvite = "";
        String allPersonCount = "";
        // Example: type "join" with isAllow true, cached invite on and cached count off sends
        // allowApplyJoin "yes", allowMemberInvite "yes" and allowMemberCount "no". A type matching
        // no branch sends three empty strings.
        if (type.equals("invited")) {
            if (Cache.isShowNavorgPersonCount()) {
                allPersonCount = "yes";
            } else {
                allPersonCount = "no";
            }
            if (Cache.isEnableJoinDept()) {
                allowApplyJoin = "yes";
            } else {
                allowApplyJoin = "no";
            }
            if (isAllow) {
                allowMemberInvite = "yes";
            } else {
                allowMemberInvite = "no";
            }
        } else if (type.equals("join")) {
            if (Cache.isShowNavorgPersonCount()) {
                allPersonCount = "yes";
            } else {
                allPersonCount = "no";
            }
            if (isAllow) {
                allowApplyJoin = "yes";
            } else {
                allowApplyJoin = "no";
            }
            if (Cache.isEnableAllowNotAdminJoin()) {
                allowMemberInvite = "yes";
            } else {
                allowMemberInvite = "no";
            }
        } else if (type.equals("memberCount")) {
            if (Cache.isEnableJoinDept()) {
                allowApplyJoin = "yes";
            } else {
                allowApplyJoin = "no";
            }
            if (Cache.isEnableAllowNotAdminJoin()) {
                allowMemberInvite = "yes";
            } else {
                allowMemberInvite = "no";
            }
            if (isAllow) {
                allPersonCount = "yes";
            } else {
                allPersonCount = "no";
            }
        }
        // Nothing is written locally before the reply, so a failed request leaves Cache and the
        // switches as they were.
        NavOrgsetEnterpriseParamRequest request = new NavOrgsetEnterpriseParamRequest();
        request.allowApplyJoin = allowApplyJoin;
        request.allowMemberInvite = allowMemberInvite;
        request.allowMemberCount = allPersonCount;
        // On success, only the flag named by type is saved and its switch updated; the other two
        // were sent unchanged.
        NetInterface.doHttpRemote(this, request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response netResponse) {
                // The "invited" and "join" branches also track the new state; "memberCount" only
                // saves it and shows the toast.
                if (netResponse.isSuccess()) {
                    if (type.equals("invited")) {
                        ToastUtils.showMessage(NavOrgManagementActivity.this, getString(R.string.contact_navorg_setting_success));
                        if (isAllow) {
                            TrackUtil.traceEvent("contact_invite_allow_new", NavOrgManagementActivity.this.getResources().getString(R.string.open_yes));
                        } else {
                            TrackUtil.traceEvent("contact_invite_allow_new", NavOrgManagementActivity.this.getResources().getString(R.string.open_no));
                        }
                        Cache.saveEnableAllowNotAdminJoin(isAllow);
                        initSwitchCompat(switch_allow_invited, isAllow);
                    } else if (type.equals("join")) {
                        ToastUtils.showMessage(NavOrgManagementActivity.this, getString(R.string.contact_navorg_setting_success));
                        if (isAllow) {
                            TrackUtil.traceEvent("contact_apply_allow_new", NavOrgManagementActivity.this.getResources().getString(R.string.open_yes));
                        } else {
                            TrackUtil.traceEvent("contact_apply_allow_new", NavOrgManagementActivity.this.getResources().getString(R.string.open_no));
                        }
                        Cache.saveEnableJoinDept(isAllow);
                        initSwitchCompat(switch_allow_join, isAllow);
                    } else if (type.equals("memberCount")) {
                        ToastUtils.showMessage(NavOrgManagementActivity.this, getString(R.string.contact_navorg_setting_success));
                        Cache.setIsShowNavorgPersonCount(isAllow);
                        initSwitchCompat(switch_open_personcount, isAllow);
                    }
                } else {
                    // Fallback failure text, replaced by the server error when that error is
                    // non-blank.
                    String err = getString(
                            R.string.contact_navorg_deptsetting_fail);
                    if (!StringUtils.isStickBlank(netResponse.getError())) {
                        err = netResponse.getError();
                    }
                    ToastUtils.showMessage(NavOrgManagementActivity.this, err);
                }
            }
        });

    }

    /**
     * Sends the opposite of the watermark switch's current state as a numeric parameter for the
     * user's enterprise id. On success it updates the switch and the shell config module.
     */
    private void remoteChangeWaterMarkStatus() {
        SaveParamRequest request = new SaveParamRequest();
        final int status;
        // Checked (watermark on) sends 0 to turn it off, and unchecked sends 1 to turn it on.
        if (switch_open_watermark.isChecked()) {
            status = 0;
        } else {
            status = 1;
        }
        request.paramName = "waterMarkEnable";
        // The numeric status is sent as text, so 1 becomes "1".
        request.paramValue = status + "";
        request.eid = Me.get().open_eid;
        final int waterStatus = status;
        // This call passes no activity context, unlike the doHttpRemote calls above.
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response netResponse) {
                if (netResponse.isSuccess()) {
                    Toast.makeText(NavOrgManagementActivity.this, R.string.contact_navorg_modify_success, Toast.LENGTH_SHORT).show();
                    // Status 1 means the watermark was turned on, so the switch is checked and "1"
                    // is stored; status 0 unchecks it and stores "0".
                    if (waterStatus == 1) {
                        TrackUtil.traceEvent("contact_watermark", NavOrgManagementActivity.this.getResources().getString(R.string.open_yes));
                        switch_open_watermark.setChecked(true);
                        ShellSPConfigModule.getInstance().setWaterMarkEnable("1");
                    } else {
                        switch_open_watermark.setChecked(false);
                        ShellSPConfigModule.getInstance().setWaterMarkEnable("0");
                        TrackUtil.traceEvent("contact_watermark", NavOrgManagementActivity.this.getResources().getString(R.string.open_no));
                    }
                } else {
                    Toast.makeText(NavOrgManagementActivity.this, getString(R.string.contact_navorg_manage_modify_fail) + netResponse.getError(), Toast.LENGTH_SHORT).show();
                    // Sets the switch back to its state before the tap: for a failed attempt to
                    // enable (1) it becomes unchecked, and for a failed disable it becomes
                    // checked.
                    switch_open_watermark.setChecked(waterStatus == 1 ? false : true);
                }
            }
        });
    }

    /**
     * Passes the current trimmed name to the editor, which returns the new name in an extra with
     * the same key.
     */
    private void gotoSetOrgName() {
        Intent intent = new Intent();
        intent.putExtra("intent_old_companyName", tv_department_name.getText().toString().trim());
        intent.setClass(NavOrgManagementActivity.this, SetNavorgNameActivity.class);
        // Code 1 equals INTENT_TO_SETORGNAME, so the reply is handled by that branch of
        // onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Reports RESULT_CANCELED to the caller, as the title bar's back button does.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private Handler myHandler = new Handler();
    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showSetCreateNavorgTip();
        }
    };

    /**
     * Shows the tip at most once, because the preference flag is cleared before the popup is
     * built.
     */
    private void showSetCreateNavorgTip() {
        if (TeamPrefs.getShowCreateNavorgTip()) {
            TeamPrefs.setShowCreateNavorgTip(false);
            initPopUpView(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            if (!popUpWindow.isShowing()) {
                // Anchored just below the members row with a 5-pixel vertical offset.
                popUpWindow.showAsDropDown(ll_department_managerandman, 0, 5);
            }
        }
    }

    /**
     * Builds a full-screen popup from the given layout; dissmissId names the view that closes it,
     * and the tip text is fixed.
     */
    private void initPopUpView(int layoutId, int dissmissId) {
        popUpWindow = new StatusPopUpWindow(MelvenixApplication.getContext(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                R.style.adminlocation_popupwindow_anim, layoutId, dissmissId);
        popUpWindow.getTextView().setText(getResources().getString(R.string.navorg_manager_tips));
        // The popup is not focusable, and it gets a transparent background.
        popUpWindow.setFocusable(false);
        popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    /**
     * Tracks a name-edit event with one fixed key and value pair taken from string resources.
     */
    private void TrackUMeng() {
        HashMap<String, String> hash = new HashMap<>();
        hash.put(getResources().getString(R.string.contact_mng_modify_key), getResources().getString(R.string.icontact_mng_modify_navomanager));
        TrackUtil.traceEvent("contact_mng_modify", hash);
    }

    /**
     * Dissolve, quit and common-team outcomes from the team model cause no change on this screen.
     */
    @Override
    public void dissolveTeamSuccess() {

    }

    @Override
    public void dissolveTeamFail() {

    }

    @Override
    public void quitTeamSuccess() {

    }

    /**
     * A blank URL leaves the current image and the stored logo unchanged; otherwise it shows the
     * image and saves the URL as the current company logo.
     */
    @Override
    public void setTeamLogo(String url) {
        if (!StringUtils.isStickBlank(url)) {
            ImageLoaderUtils.displayCircleRadixAvatar(this, url, iv_department_picture, R.drawable.common_img_company_logo);
            TeamPrefs.setCurrentCompanyLogo(url);
        }
    }

    @Override
    public void quitTeamFail() {

    }

    /**
     * After a successful transfer, other screens are notified through a ManagerOrgChangeEvent and
     * this screen closes.
     */
    @Override
    public void handOverTeamSuccess() {
        ToastUtils.showMessage(this, getString(R.string.contact_move_manager_authority_success));
        EventModel.getInstance().postEvent(new ManagerOrgChangeEvent());
        finish();
    }

    /**
     * On failure the screen stays open, so the user can try again.
     */
    @Override
    public void handOverTeamFail() {
        ToastUtils.showMessage(this, getString(R.string.contact_move_manager_authority_fail));
    }

    @Override
    public void setCommonTeamSuccess() {

    }

    @Override
    public void setCommonTeamFail() {

    }

    /**
     * Presenter errors are shown only when non-blank; empty messages are ignored.
     */
    @Override
    public void showError(String error) {
        if(!StringUtils.isStickBlank(error)){
            ToastUtils.showMessage(this, error);
        }
    }
}

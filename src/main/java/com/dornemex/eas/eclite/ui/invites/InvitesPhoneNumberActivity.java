/*
 * A screen where the user types a phone number and an optional name to add or invite one person.
 * Boolean extras read in onCreate decide what the invite button does. In the department flow it
 * resolves the number to a user id and returns a PersonDetail. In the contact-selector flow it
 * hands the typed values straight back. In the extra-friend and light-app flow it chains
 * CanAddRequest, an account lookup and addExtraFriend. Otherwise it requests an invite through
 * AccountUtil and reports the outcome through handler. Network steps share the singleton
 * LoadingDialog, and results leave through setResult and finish or, for the light app, through
 * IntentExtraData.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CanAddRequest;
import com.dornemex.eas.eclite.message.openserver.GetYZJUsersByPhonesRequest;
import com.dornemex.eas.eclite.message.openserver.GetYZJUsersByPhonesResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.GetUserIdByPhoneRequest;
import com.dornemex.emp.net.message.mcloud.GetUserIdByPhoneResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 手机号码输入加人
 */
public class InvitesPhoneNumberActivity extends SwipeBackActivity {

    /**
     * Marks a launch from the extra-friend flow; with intent_extra_from_lightapp it routes the
     * invite button to doCanAddExtraFriend unless a flag tested earlier in the click handler is
     * set.
     */
    public static final String EXTRA_FROM_EXTRAFRIEND = "extra_is_from_extraf";
    public static final String EXTRA_CONTENT = "extra_f_content";
    public static final String RESULT_NAME_BACK = "result_name_back";
    public static final String RESULT_PHONE_BACK = "result_phone_back";
    /**
     * When true, the invite button makes no network call and returns the trimmed name and
     * separator-free number under RESULT_NAME_BACK and RESULT_PHONE_BACK.
     */
    public static final String INTENT_IS_FROM_MOBILECONTACTSELECTOR = "intent_is_from_mobilecontactselector";
    public static final String INTENT_INVITE_RESOURCE = "intent_invite_resource";
    /**
     * Request code for DepartmentSelectActivity; onActivityResult matches on it to fill
     * department_name and department_id.
     */
    private static final int REQUESTCODE_GETDEPARTMENT = 0;

    /**
     * Outer-instance reference for use inside anonymous listeners and callbacks, where this would
     * refer to the inner object.
     */
    private Activity that = this;

    private ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();

    private String department_name = "";
    private String department_id = "";

    private EditText phoneEdit;
    private EditText nameEdit;

    private Button btn_invites;

    private View rl_department_select;
    private TextView tv_department_name;

    private String fromWhere = "";
    private boolean isFromCreate = false;
    /**
     * The default "1" is overwritten in onCreate by the key_isinvitation_approve extra, which is
     * null when the caller did not set it; sendSMS passes the value on to getInviteModel.
     */
    private String isInvitationApprove = "1";
    private String inviteUrl = null;
    private String source_type="1";
    private boolean isFromExtraFriend = false;
    private String extraContent = null;
    private TextView invite_btn_tips;
    LinearLayout ll_input_name;
    private boolean isFromChatSetting = false;
    private String groupId;
    private boolean isFromDeptAddPeople = false;
    private boolean isFromLightApp = false;
    private boolean isFromMobileContactSelector = false;
    private String inviteResource;

    private Dialog dialog;
    /**
     * Shared by showOrHideDialog and onDestroy, and set back to null whenever it is cancelled. A
     * cancelled java.util.Timer cannot schedule again, so the next showOrHideDialog must create a
     * fresh one.
     */
    private Timer dlgTimer;

    /**
     * Dismisses the given dialog 2500 ms later. The TimerTask runs on the timer's own thread, so
     * it posts the dismiss to handler, which runs on the thread that created the activity.
     * Cancelling or dismissing the dialog earlier cancels the timer, so the pending task never
     * fires.
     */
    private void showOrHideDialog(final Dialog dialog) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dlgTimer != null) {
                    dlgTimer.cancel();
                    dlgTimer = null;
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlgTimer != null) {
                    dlgTimer.cancel();
                    dlgTimer = null;
                }
            }
        });
        if (dlgTimer == null) {
            dlgTimer = new Timer();
        }
        dlgTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checks isShowing again because the dialog may have closed between
                        // scheduling and this post.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }, 2500);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All launch options are read before setContentView and initViews, because initViews
        // already branches on isFromExtraFriend, isFromChatSetting and extraContent.
        isInvitationApprove = getIntent().getStringExtra("key_isinvitation_approve");
        isFromCreate = getIntent().getBooleanExtra("BUNDLE_FROMCREATE", false);
        isFromExtraFriend = getIntent().getBooleanExtra(EXTRA_FROM_EXTRAFRIEND, false);
        extraContent = getIntent().getStringExtra(EXTRA_CONTENT);
        groupId = getIntent().getStringExtra("intent_extra_groupid");
        isFromChatSetting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        isFromDeptAddPeople = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        isFromLightApp = getIntent().getBooleanExtra("intent_extra_from_lightapp", false);
        fromWhere = getIntent().getStringExtra("fromwhere");
        isFromMobileContactSelector = getIntent().getBooleanExtra(INTENT_IS_FROM_MOBILECONTACTSELECTOR, false);
        inviteResource = getIntent().getStringExtra(INTENT_INVITE_RESOURCE);

        setContentView(R.layout.invites_phone_number);

        initActionBar(this);

        initViews();

        initViewsEvents();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.input_phone);
        nameEdit = (EditText) findViewById(R.id.input_name);

        btn_invites = (Button) findViewById(R.id.btn_invites);

        rl_department_select = findViewById(R.id.rl_department_select);
        tv_department_name = (TextView) findViewById(R.id.tv_department_name);

        invite_btn_tips = (TextView) findViewById(R.id.invite_btn_tips);

        ll_input_name = (LinearLayout) findViewById(R.id.ll_input_name);


        // The extra-friend tip text applies only outside the chat-setting flow. Visibility is
        // decided separately below, so a personal space hides the tip in either case.
        if (isFromExtraFriend && !isFromChatSetting) {
            invite_btn_tips.setText(R.string.invites_extraf_content);
        }
        //如果是个人空间，屏蔽手机邀请提示信息
        if (UserPrefs.isPersonalSpace()) {
            invite_btn_tips.setVisibility(View.GONE);
        } else {
            invite_btn_tips.setVisibility(View.VISIBLE);
        }

        // Prefills one field from extraContent: a string that Utils.isMobileNum accepts goes into
        // the phone box, and anything else goes into the name box. An empty or null extra leaves
        // both fields empty.
        if (!TextUtils.isEmpty(extraContent)) {
            if (com.melvenix.android.util.Utils.isMobileNum(extraContent)) {
                phoneEdit.setText(extraContent);
            } else {
                nameEdit.setText(extraContent);
            }
        }
    }

    private void initViewsEvents() {
        btn_invites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are tested in this order, so a launch carrying several of them takes
                // the first matching path. With none set, the button sends an invitation through
                // sendSMS.
                if (isFromDeptAddPeople) {
                    doGetPhonePeopleUserId(DeviceTool.getEditInputTextWithoutSeparator(phoneEdit), nameEdit.getText().toString());
                } else if (isFromMobileContactSelector) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_NAME_BACK, nameEdit.getText().toString().trim());
                    intent.putExtra(RESULT_PHONE_BACK, DeviceTool.getEditInputTextWithoutSeparator(phoneEdit));
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (isFromExtraFriend || isFromLightApp) {
                    doCanAddExtraFriend();
                    // These events are recorded right after the async check starts, so they are
                    // logged whether or not the check later succeeds.
                    TrackUtil.traceEvent("ptner_add", "phone");
                    TrackUtil.traceEvent("exfriend_invite_Contacts");
                    TrackUtil.traceEvent("exfriend_invite_mobile");
                } else {
                    sendSMS();
                }
            }
        });

        rl_department_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntentTools.gotoActivityForResult(that, DepartmentSelectActivity.class, REQUESTCODE_GETDEPARTMENT);
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reformats the field with separators on each edit, which is why every read of the
                // number goes through getEditInputTextWithoutSeparator.
                DeviceTool.setEditInputPhoneSeparator(phoneEdit);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Department flow: asks the server for the user id behind this phone and name, tagged with
     * regSourceType mc_mobile_add. On success it returns a PersonDetail under intent_selected_from
     * with Finish set to true.
     */
    private void doGetPhonePeopleUserId(String ph, final String name) {
        // The loading dialog is a shared singleton, so it is shown only if no other request
        // already has it up.
        if (!LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().showLoading(InvitesPhoneNumberActivity.this, getResources().getString(R.string.invite_phone_number_loading));
        }
        final String phone = ph;
        GetUserIdByPhoneRequest request = new GetUserIdByPhoneRequest();
        request.phone = phone;
        request.name = name;
        request.regSourceType = "mc_mobile_add";
        NetInterface.doHttpRemote(this, request, new GetUserIdByPhoneResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                    TrackUtil.sendInviteNewToUMeng(Me.get().isAdmin(), ShellSPConfigModule.getInstance().getIsInviteApprove(), fromWhere, getResources().getString(R.string.invite_way_phone));
                    String userid = ((GetUserIdByPhoneResponse) r).extid;
                    // The id needs at least four characters because the next step drops the last
                    // four. A blank or shorter extid shows the server error toast and leaves the
                    // screen open.
                    if (StringUtils.isStickBlank(userid) || userid.length() < 4) {
                        T.showShort(InvitesPhoneNumberActivity.this, getString(R.string.contact_error_server));
                        return;
                    }
                    // Example: an extid of abcdef1234 becomes abcdef, which is stored as wbUserId.
                    userid = userid.substring(0, userid.length() - 4);
                    PersonDetail person = new PersonDetail();
                    person.wbUserId = userid;
                    person.name = name;
                    person.defaultPhone = phone;
                    person.status = 1;
                    Intent intent = new Intent();
                    intent.putExtra("intent_selected_from", person);
                    intent.putExtra("Finish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                    String err = getString(R.string.contact_error_server);
                    // Prefers the server's own error text and falls back to the generic
                    // contact_error_server string when that text is blank.
                    if (!StringUtils.isStickBlank(r.getError())) {
                        err = r.getError();
                    }
                    T.showShort(InvitesPhoneNumberActivity.this, err);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending auto-dismiss from showOrHideDialog so its task cannot reach a
        // destroyed activity.
        if (dlgTimer != null) {
            dlgTimer.cancel();
            dlgTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == REQUESTCODE_GETDEPARTMENT) {
                if (resultCode == RESULT_OK && data != null) {
                    department_name = data.getStringExtra("department_name");
                    department_id = data.getStringExtra("department_id");
                    tv_department_name.setText(department_name);
                }
            } else if (requestCode == 5) {
                if (resultCode == RESULT_OK) {
                    nameEdit.setText("");
                    phoneEdit.setText("");
                    if (isFromLightApp) {
                        PhonePeople phone = (PhonePeople) data.getSerializableExtra("EXTFRIEND_REMARK_PHONEPEOPLE");
                        String extId = data.getStringExtra("extfriend_extid");
                        String remark_name = data.getStringExtra("EXTFRIEND_REMARK_NAME");
                        String remark_company = data.getStringExtra("EXTFRIEND_REMARK_COMPANY");
                        if (phone != null && isFromLightApp) {
                            PersonDetail p = new PersonDetail();
                            p.id = extId;
                            p.defaultPhone = phone.getNumberFixed();
                            p.name = phone.getName();
                            p.pinyin = MelvenixConfiguration.OUTER_ENDING;
                            // Blank remark name and company are normalised to empty strings, so
                            // the returned person never carries null remarks.
                            if (StringUtils.isStickBlank(remark_name)) {
                                remark_name = "";
                            }
                            p.remark_name = remark_name;
                            if (StringUtils.isStickBlank(remark_company)) {
                                remark_company = "";
                            }
                            p.remark_companyname = remark_company;
                            // The selection travels through the IntentExtraData singleton, while
                            // the result Intent itself stays empty.
                            List<PersonDetail> mSelectedPersons = new ArrayList<PersonDetail>();
                            mSelectedPersons.add(p);
                            Intent result = new Intent();
                            IntentExtraData.getInstance().putExtra(mSelectedPersons);
                            setResult(RESULT_OK, result);
                            super.finish();
                        }
                    }
                }
            }
            // Passed to the superclass for every request code, including the two handled above.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(Button.INVISIBLE);
        mTitleBar.setTopTitle(getString(R.string.invite_item_mobile));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the department flow a plain back still reports RESULT_OK with an empty
                // Intent. Other flows finish with whatever result was set before, which is
                // RESULT_CANCELED by default.
                if (isFromDeptAddPeople) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
            }


        });
    }

    /**
     * Default invite path. A blank number only shows a toast. Otherwise the loading dialog is
     * shown and getInviteModel is called with the approve flag, a fixed "1", the number and the
     * trimmed name, which is null when the field has no text.
     */
    private void sendSMS() {
        String phone = DeviceTool.getEditInputTextWithoutSeparator(phoneEdit);
        String name = null;
        if (nameEdit.getText() != null) {
            name = nameEdit.getText().toString().trim();
        }
        try {
            if (StringUtils.isStickBlank(phone)) {
                handler.obtainMessage(OPERATION_SMS_TOAST, getString(R.string.contact_invite_not_input_inviter_numbers)).sendToTarget();
            } else {
                LoadingDialog.getInstance().showLoading(InvitesPhoneNumberActivity.this, R.string.gzit_loading_dialog_content, true, false);

                AccountUtil.getInstance().getInviteModel(isInvitationApprove, "1", phone, name, new AccountUtil.OnGetInviteModelListener() {

                    @Override
                    public void onSuccess(InviteInfo inviteInfo) {
                        LoadingDialog.getInstance().dismissLoading();

                        // The result goes through handler rather than touching views here, and
                        // carries the server's errorCode in arg1 so handleMessage can pick a
                        // dialog.
                        Message msg = handler.obtainMessage();
                        msg.arg1 = inviteInfo.errorCode;
                        msg.what = OPERATION_ALERT_DIALOG;
                        handler.sendMessage(msg);
                        TrackUtil.sendInviteNewToUMeng(Me.get().isAdmin(), ShellSPConfigModule.getInstance().getIsInviteApprove(), fromWhere, getResources().getString(R.string.invite_way_phone));
                    }

                    @Override
                    public void onFailed(String error) {
                        LoadingDialog.getInstance().dismissLoading();
                        // The failure text is shown as a toast through handler once the loading
                        // dialog is closed.
                        handler.obtainMessage(OPERATION_SMS_TOAST, error).sendToTarget();
                    }

                    @Override
                    public void onErrorCode(String code, String error) {

                    }

                });
            }
        } catch (Exception e) {
            // An exception while starting the request closes the loading dialog and is logged, so
            // the screen is not left blocked behind it.
            LoadingDialog.getInstance().dismissLoading();
            YZJLog.e("InvitesPhone", "InvitesPhone:" + e.getMessage(), e);
        }
    }

    /**
     * Last step of the extra-friend flow, reached from doCanAddExtraFriend directly or through
     * doGetYZJUserPhone. In chat setting it resolves the number to a user id, writes the person
     * locally through XTPersonDataHelper and returns userid and phone. In other flows it sends an
     * external contact invite for the single number.
     */
    private void addExtraFriend() {
        String phone = DeviceTool.getEditInputTextWithoutSeparator(phoneEdit);
        final String name = nameEdit.getText().toString();
        if (StringUtils.isStickBlank(phone)) {
            handler.obtainMessage(OPERATION_SMS_TOAST, getString(R.string.contact_invite_is_empty_phone_number_input)).sendToTarget();
        } else {
            if (isFromChatSetting) {
                GetUserIdByPhoneRequest request = new GetUserIdByPhoneRequest();
                request.phone = phone;
                request.name = name;
                final String tmpPhone = phone;
                NetInterface.doHttpRemote(this, request, new GetUserIdByPhoneResponse(), new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        if (r.isSuccess()) {
                            if (LoadingDialog.getInstance().isShowing()) {
                                LoadingDialog.getInstance().dismissLoading();
                            }
                            String userid = ((GetUserIdByPhoneResponse) r).extid;
                            if (!StringUtils.isStickBlank(userid)) {

                                PersonDetail p = new PersonDetail();
                                p.id = userid;
                                p.defaultPhone = tmpPhone;
                                // When no name was typed, the number doubles as the display name.
                                p.name = TextUtils.isEmpty(name) ? tmpPhone : name;
                                p.status = 1;
                                List<PersonDetail> list = new ArrayList<>(1);
                                list.add(p);
                                XTPersonDataHelper.getInstance().bulkUpdatePersonList(list, true, true);

                                Intent it = new Intent();
                                it.putExtra("userid", userid);
                                it.putExtra("phone", tmpPhone);
                                setResult(RESULT_OK, it);
                                finish();
                            } else {
                                String err = getString(R.string.contact_error_server);
                                T.showShort(that, err);
                            }
                        } else {
                            if (LoadingDialog.getInstance().isShowing()) {
                                LoadingDialog.getInstance().dismissLoading();
                            }
                            String err = getString(R.string.contact_error_server);
                            if (!StringUtils.isStickBlank(r.getError())) {
                                err = r.getError();
                            }
                            T.showShort(that, err);
                        }

                    }
                });

            } else {
                // extContactInvite takes a number-to-name map, and here the map holds exactly one
                // entry.
                Map<String, String> phones = new HashMap<String, String>();
                phones.put(phone, name);
                AccountUtil.extContactInvite(InvitesPhoneNumberActivity.this, phones, null, groupId, inviteResource, new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        if (r.isSuccess()) {
                            if (LoadingDialog.getInstance().isShowing()) {
                                LoadingDialog.getInstance().dismissLoading();
                            }
                            SendInviteResponse resp = (SendInviteResponse) r;
                            ToastUtils.showMyToast(that, getString(R.string.contact_have_invited),
                                    getResources().getString(R.string.invite_colleague_invite_havd_send));
                            // sendResultBackToLightApp reads the phone and name fields, so they
                            // are cleared only in the other branch. There the screen stays open
                            // for another invite.
                            if (isFromLightApp) {
                                sendResultBackToLightApp(resp);
                            } else {
                                /*点击添加按钮后，邀请成功时的处理*/
                                nameEdit.setText("");
                                phoneEdit.setText("");
                            }
                            // This tracking fires only when fromWhere equals the
                            // contact_extfriends string.
                            if (!com.melvenix.android.util.StringUtils.isStickBlank(fromWhere) && getString(R.string.contact_extfriends).equals(fromWhere)) {
                                TrackUtil.trackUMengByMap(getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次："+getResources().getString(R.string.extrafriend_input_phone_invite), "exfriend_invite");
                            }
                        } else {
                            if (LoadingDialog.getInstance().isShowing()) {
                                LoadingDialog.getInstance().dismissLoading();
                            }

                            String err = getString(R.string.contact_error_server);
                            if (!StringUtils.isStickBlank(r.getError())) {
                                err = r.getError();
                            }
                            T.showShort(that, err);
                        }
                    }
                });
            }
        }
    }

    /**
     * 统计手机号加人数据 ；用户标识【手机号、邮箱】成功提交邀请数用户数
     *
     * @param type 手机号、邮箱
     */
    private void traceToUmeng(String type) {
        // Records an invite_send event whose single entry maps the contact_invited_success_type
        // label to the given type. Handler calls it with the invite_way_phone string after each
        // successful getInviteModel.
        HashMap<String, String> map = new HashMap<>();
        map.put(AndroidUtils.s(R.string.contact_invited_success_type), type);
        TrackUtil.traceEvent("invite_send", map);
    }

    /**
     * Message codes for handler: OPERATION_ALERT_DIALOG carries an errorCode in arg1, and
     * OPERATION_SMS_TOAST carries a String in obj.
     */
    static final int OPERATION_ALERT_DIALOG = 0x12;
    static final int OPERATION_SMS_TOAST = 0x14;
    public static final int OPERATION_SMS_OBSERVER = 0x15;

    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity started finishing are dropped, so late
            // callbacks show no toasts or dialogs on a closing screen.
            if (!ActivityUtils.isActivityFinishing(InvitesPhoneNumberActivity.this)) {
                switch (msg.what) {
                    case OPERATION_SMS_TOAST: {
                        String str = (String) msg.obj;
                        T.showShort(that, str);
                        break;
                    }
                    case OPERATION_ALERT_DIALOG: {
                        traceToUmeng(AndroidUtils.s(R.string.invite_way_phone));
                        phoneEdit.setText("");
                        nameEdit.setText("");
                        int errorCode = msg.arg1;
                        // Only errorCodes 5018 and 5019 get a one-button dialog, each with its own
                        // title and message. Any other code leaves just the cleared fields and the
                        // trace event.
                        if (errorCode == 5018) {
                            DialogFactory.showMyDialog1Btn(
                                    InvitesPhoneNumberActivity.this,
                                    getResources().getString(R.string.invite_colleague_invite_send),
                                    getResources().getString(R.string.invite_colleague_errorCode5018),
                                    getResources().getString(R.string.invite_colleague_invite_iknow),
                                    null, true, false);

                        } else if (errorCode == 5019) {
                            DialogFactory.showMyDialog1Btn(
                                    InvitesPhoneNumberActivity.this,
                                    getResources().getString(R.string.invite_colleague_add_success),
                                    getResources().getString(R.string.invite_colleague_errorCode5019),
                                    getResources().getString(R.string.invite_colleague_invite_iknow),
                                    null, true, false);
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * 跳转到手机号加外部好友页面
     */
    public static void actionJumpAddExtraFs(Activity activity, String content, String groupId,
                                            boolean fromChatSetting, boolean showName, boolean isFromLightApp, String fromWhere) {
        // Launches with request code 101 and EXTRA_FROM_EXTRAFRIEND set, so the invite button goes
        // to doCanAddExtraFriend unless a flag tested earlier is present. Content prefills the
        // phone or name field through EXTRA_CONTENT.
        Intent intent = new Intent();
        intent.setClass(activity, InvitesPhoneNumberActivity.class);
        intent.putExtra(EXTRA_FROM_EXTRAFRIEND, true);
        intent.putExtra("intent_extra_groupid", groupId);
        intent.putExtra("intent_extra_from_chatting", fromChatSetting);
        intent.putExtra("BUNDLE_FROMCREATE", false);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra("show_et_name", showName);
        intent.putExtra("intent_extra_from_lightapp", isFromLightApp);
        intent.putExtra("fromwhere", fromWhere);
        activity.startActivityForResult(intent, 101);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * First step of the extra-friend and light-app flow: CanAddRequest checks the number, and only
     * an OK response continues. The loading dialog shown here stays up until a later callback in
     * the chain dismisses it.
     */
    private void doCanAddExtraFriend() {
        if (!LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().showLoading(InvitesPhoneNumberActivity.this, getResources().getString(R.string.invite_phone_number_loading));
        }
        final String phone = DeviceTool.getEditInputTextWithoutSeparator(phoneEdit);
        CanAddRequest request = new CanAddRequest();
        request.account = phone;
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    // Chat setting skips the account lookup and goes straight to addExtraFriend,
                    // while the other flows first look the number up with doGetYZJUserPhone.
                    if (isFromChatSetting) {
                        addExtraFriend();
                    } else {
                        List<String> allPhoneList = new ArrayList<>();
                        allPhoneList.add(phone);
                        doGetYZJUserPhone(allPhoneList);

                    }
                } else {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                    // Falls back to request_server_error when the response carries no error text.
                    String err = r.getError();
                    if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
                        err = com.melvenix.android.util.AndroidUtils.s(R.string.request_server_error);
                    }
                    T.showShort(InvitesPhoneNumberActivity.this, err);
                }

            }
        });
    }

    /**
     * 通过电话列表获取云之家帐号列表
     */
    private void doGetYZJUserPhone(List<String> allPhoneList) {
        // Copies the numbers into a JSON array string for GetYZJUsersByPhonesRequest. A null or
        // empty list returns at once without touching the loading dialog.
        final List<String> wbIdList = new ArrayList<>();
        if (allPhoneList == null || allPhoneList.size() == 0) {
            return;
        }
        ArrayList<String> phones = new ArrayList<>();
        for (int i = 0; i < allPhoneList.size(); i++) {
            phones.add(allPhoneList.get(i));

        }
        JSONArray jsonArray = new JSONArray(phones);
        if (jsonArray != null) {
            final GetYZJUsersByPhonesRequest request = new GetYZJUsersByPhonesRequest();
            GetYZJUsersByPhonesResponse response = new GetYZJUsersByPhonesResponse();
            request.phones = jsonArray.toString();
            NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {

                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        GetYZJUsersByPhonesResponse response = (GetYZJUsersByPhonesResponse) r;
                        // An empty status list ends the chain silently after closing the loading
                        // dialog. Both status values and the light-app case all lead to
                        // addExtraFriend, so this lookup only gates on success with at least one
                        // status.
                        if (response.AllPhonesStatus == null || response.AllPhonesStatus.size() == 0) {
                            if (LoadingDialog.getInstance().isShowing()) {
                                LoadingDialog.getInstance().dismissLoading();
                            }
                            return;
                        }
                        if (!isFromLightApp) {
                            if (response.AllPhonesStatus.get(0).status) {
                                addExtraFriend();//已经是云之家用户
                            } else {
                                addExtraFriend();//非云之家用户
                            }
                        } else {
                            addExtraFriend();
                        }
                    } else {
                        if (LoadingDialog.getInstance().isShowing()) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        String err = getString(R.string.contact_error_server);
                        if (!StringUtils.isStickBlank(r.getError())) {
                            err = r.getError();
                        }
                        T.showShort(that, err);
                    }
                }
            });
        }
    }

    private void sendResultBackToLightApp(SendInviteResponse resp) {
        // Nothing happens without at least one result. Only the first extId is used, paired with
        // the current field values, which are still filled on this path.
        if (resp == null || resp.resultList == null || resp.resultList.size() <= 0) {
            return;
        }
        PersonDetail p = new PersonDetail();
        p.id = resp.resultList.get(0).extId;
        // Reads the number through getEditInputTextWithoutSeparator, as the request did.
        p.defaultPhone = DeviceTool.getEditInputTextWithoutSeparator(phoneEdit);
        p.name = nameEdit.getText().toString();
        // pinyin gets the same OUTER_ENDING constant as the person built in onActivityResult for
        // the light-app flow.
        p.pinyin = MelvenixConfiguration.OUTER_ENDING;
        List<PersonDetail> mSelectedPersons = new ArrayList<PersonDetail>();
        mSelectedPersons.add(p);
        Intent result = new Intent();
        IntentExtraData.getInstance().putExtra(mSelectedPersons);
        setResult(RESULT_OK, result);
        super.finish();
    }
}

/*
 * Drives the empty-result panel of a contact search. showEmptyTips decides, from the search key
 * and the current filter mode, whether the panel, its tip text and its action button appear. The
 * button's click handler acts on the same mode. In phone mode the typed number is sent as an
 * invite through AccountUtil. In colleague or group-chat mode the user's admin flag and the shell
 * invitation setting gate the jump to the phone-number invite screen, which first asks for a bound
 * phone. In external-friend mode the text goes to the add-friend screen.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.YZJLog;

/**
 *   空页面邀请 View
 */
public class ContactSearchEmptyAndInviteView {
    private View layoutSearchNullView;

    private Activity mActivity;
    private EditText mEditText;

    /**
     * The four mode constants are localized strings resolved once when the class loads, and modes
     * are compared to them with equals; a mode string matching none of them leaves the button
     * hidden and makes a click do nothing.
     */
    public static final String FILTER_PHONE =  AndroidUtils.s(R.string.invite_contact_search);
    public static final String FILTER_CONTACT = AndroidUtils.s(R.string.invite_position_colleague_search);
    public static final String FILTER_CHAT = AndroidUtils.s(R.string.group_search_create);
    public static final String FILETER_EXTRA_FRIEDN = AndroidUtils.s(R.string.contact_extfriends);

    private TextView tvSearchNullTips;
    private TextView tvSearchNullBtnInvite;

    // 标识过滤器的模式
    // 可能的模式为：FILTER_PHONE ---邀请联系人, FILTER_CONTACT ---邀请同事, FILTER_CHAT ---邀请成员创建群聊, FILETER_EXTRA_FRIEDN ---添加外部好友
    private String mFilterMode = FILTER_PHONE;

    private String groupId;
    private boolean isFromChatSetting = false;
    private boolean isFromLightApp = false;

    /**
     * Overwritten from the shell config on each gotoInvitesPhoneNumberActivity call before it is
     * sent as key_isinvitation_approve.
     */
    private String isInvitationApprove = "1"; //邀请是否需要审批
    /**
     * Set to true once RuntimeConfig.isJustCreateEnterprise is seen and not reset in this class,
     * so later invites from the same instance keep sending BUNDLE_FROMCREATE as true.
     */
    private boolean isFromCreate = false;//用户刚刚创建完企业

    /**
     * When view is null, the panel and its two text views are looked up in the activity's own
     * layout; otherwise they are looked up inside view. The panel starts hidden. mode is stored
     * after the listener is attached, which works because the listener reads mFilterMode at click
     * time.
     */
    public ContactSearchEmptyAndInviteView(Activity act, View view, final EditText editText, String mode, boolean FromLightApp) {
        mActivity = act;
        mEditText = editText;
        isFromLightApp = FromLightApp;
        if (view == null) {
            layoutSearchNullView = act.findViewById(R.id.invite_local_contact_null);
            tvSearchNullTips = (TextView) act.findViewById(R.id.invite_local_contact_search_null_tips);
            tvSearchNullBtnInvite = (TextView) act.findViewById(R.id.invite_local_contact_search_null_btn_invite);
        } else {
            layoutSearchNullView = view.findViewById(R.id.invite_local_contact_null);
            tvSearchNullTips = (TextView) view.findViewById(R.id.invite_local_contact_search_null_tips);
            tvSearchNullBtnInvite = (TextView) view.findViewById(R.id.invite_local_contact_search_null_btn_invite);
        }

        tvSearchNullBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFilterMode is read on each click, so a setFilterMode call after construction
                // changes what the button does.
                if (mFilterMode.equals(FILTER_PHONE)) {
                    // 输入手机号码并直接发送到短信
                    if (mEditText != null) {
                        // The field is cleared as soon as the asynchronous invite request is
                        // started, before its result arrives; the success callback clears it
                        // again.
                        String inputPhone = mEditText.getText().toString().trim();
                        sendInputMobileSMS(inputPhone);
                        mEditText.setText("");
                    }
                } else if (mFilterMode.equals(FILTER_CONTACT)
                        || mFilterMode.equals(FILTER_CHAT)) {
                    // 检测当前用户身份是否 具备 邀请同事权限
                    // 跳转到邀请同事页面
                    if (!ActivityIntentTools.checkIntergrationMode(mActivity)) {
                        // Admins pass this check, and so does anyone when the shell invitation
                        // setting is exactly "1"; everyone else gets the no-permission dialog
                        // instead.
                        boolean isAdmin = Me.get().isAdmin();
                        String invitation = ShellSPConfigModule.getInstance().getInvitation();
                        if (isAdmin || "1".equals(invitation)) {
                            // A query that Utils.isMobileNum accepts goes straight to the
                            // phone-invite screen, prefilled with that text; any other text falls
                            // back to ActivityIntentTools.checkIsAdmin with the current mode.
                            if (editText != null && Utils.isMobileNum(editText.getText().toString())) {
                                gotoInvitesPhoneNumberActivity();
                            } else {
                                ActivityIntentTools.checkIsAdmin(mActivity, mFilterMode);
                            }
                            // The panel is hidden after either route, but it stays as it was when
                            // the permission dialog is shown.
                            hideEmptyTips();
                        } else {
                            showNotInviteRoleDialog();
                        }
                    }
                } else if (mFilterMode.equals(FILETER_EXTRA_FRIEDN)) {
                    if (mEditText != null) {
                        // Passes the untrimmed text, the group id and chat-setting flag from the
                        // setters, and the light-app flag to the external-friend screen, then
                        // clears the field.
                        InvitesPhoneNumberActivity.actionJumpAddExtraFs(mActivity, mEditText.getText().toString(), groupId, isFromChatSetting, false, isFromLightApp, mActivity.getResources().getString(R.string.extraFriend));
                        mEditText.setText("");
                    }
                }
            }
        });

        layoutSearchNullView.setVisibility(View.GONE);
        mFilterMode = mode;
    }


    /**
     * 提示确定提醒Dialog
     */
    private void showNotInviteRoleDialog() {
        ActivityIntentTools.showNotInviteRoleDialog(mActivity);
    }


    /**
     * Takes over the global just-created-enterprise flag: the first call that sees it set copies
     * it into isFromCreate and clears it globally. Without a bound phone the user is asked to bind
     * one, and the invite screen is not opened.
     */
    private void gotoInvitesPhoneNumberActivity() {
        String bindPhone = UserPrefs.getBindPhone();
        Intent intent;
        if (RuntimeConfig.isJustCreateEnterprise) {
            isFromCreate = true;
            RuntimeConfig.isJustCreateEnterprise = false;
        }
        isInvitationApprove = ShellSPConfigModule.getInstance().getIsInviteApprove();
        if (TextUtils.isEmpty(bindPhone)) {
            showDialogForMobileBind();
        } else {
            intent = new Intent();
            intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve", isInvitationApprove);
            intent.putExtra("BUNDLE_FROMCREATE", isFromCreate);
            if (mEditText != null) {
                intent.putExtra("extra_f_content", mEditText.getText().toString());
            }
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * The confirm button starts the bind screen for a result with request code 108, so the hosting
     * activity's onActivityResult receives the outcome; the "later" button has no listener.
     */
    public void showDialogForMobileBind() {
        String title = AndroidUtils.s(R.string.personcontatselect_bindphone_title);
        DialogFactory.showMyDialog2Btn(mActivity,
                AndroidUtils.s(R.string.personcontactselect_bindphone),
                title,
                AndroidUtils.s(R.string.personcontactselect_bindphone_later),
                null,
                AndroidUtils.s(R.string.personcontactselect_bindphone_right_now), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        Intent intent = new Intent(mActivity, MobileBindInputActivity.class);
                        mActivity.startActivityForResult(intent, 108);
                    }
                });
    }

    /**
     * 输入手机号码发短信
     */
    private void sendInputMobileSMS(String phoneNumber) {
        // A blank number only hides the panel. Otherwise an invite is requested with the current
        // approval setting, the fixed argument "2" and the number. Exceptions thrown while
        // starting the request are logged, not rethrown.
        try {
            if (StringUtils.isStickBlank(phoneNumber)) {
                layoutSearchNullView.setVisibility(View.GONE);
            } else {
                String isInviteApprove = ShellSPConfigModule.getInstance().getIsInviteApprove();
                AccountUtil.getInstance().getInviteModel(isInviteApprove,
                        "2", phoneNumber, null, new AccountUtil.OnGetInviteModelListener() {
                            @Override
                            public void onSuccess(InviteInfo inviteInfo) {
                                // The response can arrive after the activity has closed, so all UI
                                // work is skipped once it is finishing.
                                if (!ActivityUtils.isActivityFinishing(mActivity)) {
                                    TrackUtil.sendInviteSendOK("手机号");                       //邀请 输入手机号并发送验证码
                                    // Error codes 5018 and 5019 get their own messages; any other
                                    // code, for example 0, is reported as a successful add.
                                    if (inviteInfo.errorCode == 5018) {
                                        ToastUtils.showMessage(mActivity, mActivity.getResources().getString(R.string.invite_colleague_errorCode5018));
                                    } else if (inviteInfo.errorCode == 5019) {
                                        ToastUtils.showMessage(mActivity, mActivity.getResources().getString(R.string.invite_colleague_errorCode5019));
                                    } else {
                                        ToastUtils.showMessage(mActivity, mActivity.getResources().getString(R.string.invite_colleague_add_success));
                                    }
                                    /**************************友盟统计邀请范围***************************/
                                    boolean isAdmin = Me.get().isAdmin();
                                    // The approval setting is read again here, so the analytics
                                    // event carries its value at response time rather than at
                                    // request time.
                                    String isInviteApprove = ShellSPConfigModule.getInstance().getIsInviteApprove();
                                    TrackUtil.sendInviteNewToUMeng(isAdmin, isInviteApprove,mActivity.getResources().getString(R.string.invite_position_colleague_search),"手机号");
                                    if (mEditText != null) {
                                        mEditText.setText("");
                                    }

                                }
                            }

                            @Override
                            public void onFailed(String errorInfo) {
                                if (!ActivityUtils.isActivityFinishing(mActivity)) {
                                    ToastUtils.showMessage(mActivity, errorInfo);
                                }
                            }

                            @Override
                            public void onErrorCode(String errorCode, String errorInfo) {

                            }
                        });
            }
        } catch (Exception e) {
            YZJLog.e("InvitesPhone", "InvitesPhone:" + e.getMessage(), e);
        }
    }


    /**
     * Example: an empty key hides the panel. With the phone filter, an 11-character key that
     * isMobileNO accepts shows the invite tip and button, while a shorter key shows only the
     * no-result tip. The colleague and chat filters show the button outside integration mode. The
     * external-friend filter shows it relabelled as add.
     */
    public void showEmptyTips(String searchKey) {
        if (VerifyTools.isEmpty(searchKey)) {
            layoutSearchNullView.setVisibility(View.GONE);
        } else {

            layoutSearchNullView.setVisibility(View.VISIBLE);
            // Each call first resets the panel to the plain no-result tip with the button hidden,
            // so only a matching mode branch turns the button back on.
            tvSearchNullTips.setText(R.string.invite_colleague_search_tips_null);
            tvSearchNullBtnInvite.setVisibility(View.GONE);
            if (mFilterMode.equals(FILTER_PHONE)) {
                if (VerifyTools.isMobileNO(searchKey) && searchKey.length() == 11) {
                    tvSearchNullTips.setText(R.string.invite_colleague_search_tips_null_invite);
                    tvSearchNullBtnInvite.setVisibility(View.VISIBLE);
                }
            } else if (mFilterMode.equals(FILTER_CHAT) ||
                    mFilterMode.equals(FILTER_CONTACT)) {
                if (!ActivityIntentTools.isIntergrationMode()) {
                    tvSearchNullTips.setText(R.string.invite_colleague_search_tips_null_invite);
                    tvSearchNullBtnInvite.setVisibility(View.VISIBLE);
                }
            } else if (mFilterMode.equals(FILETER_EXTRA_FRIEDN)) {

                tvSearchNullTips.setText(R.string.invite_colleague_search_tips_null_invite);
                tvSearchNullBtnInvite.setVisibility(View.VISIBLE);
                tvSearchNullBtnInvite.setText(R.string.invite_colleague_search_btn_add);
            }
        }
    }


    public void hideEmptyTips() {
        if (layoutSearchNullView.getVisibility() != View.GONE) {
            layoutSearchNullView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect on the next showEmptyTips call and the next button click.
     */
    public void setFilterMode(String mFilterMode) {
        this.mFilterMode = mFilterMode;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsFromChatSetting(boolean isFromChatSetting) {
        this.isFromChatSetting = isFromChatSetting;
    }
}

/*
 * Shows the "invite colleagues" screen and handles its invite options: sharing an invite link to
 * WeChat, opening the link screen, web batch import and a phone option, each tracked as an
 * analytics event. onCreate reads the admin flag and open source from the intent first, then
 * settles the approval flag: admins always get "0", other users get it from the shell config. The
 * WeChat option fetches the invite URL over the network on first use, caches the URL and message
 * in fields, and then shares through SharedUtil. The link option passes the approval flag on to
 * InvitesLinkActivity, which requests its own link. Clicks on the contacts and scan items reach
 * the default branch and do nothing here.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.InviteWebImportActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.utils.YZJLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitesColleaguesActivity extends SwipeBackActivity {
    public static final int INPUT_PHONE = 1;
    public static final int SYSTEM_PHONE = 2;

    public static final String BUNDLE_FROMCREATE = "BUNDLE_FROMCREATE";
    public static final String BUNDLE_ISADMIN = "IsAdmin";
    public static final String FROMWHERE = "fromwhere";

    public static final String KEY_PHONE = "phone";
    public static final String KEY_NAME = "name";
    public static final String KEY_DEPARMENT = "deparment";
    public static final String KEY_ORGID = "orgId";
    /**
     * Intent extra key under which jumpLinkInvite passes the approval flag; InvitesLinkActivity
     * reads the same key in its onCreate.
     */
    public static final String KEY_ISINVITATION_APPROVE = "key_isinvitation_approve";
    private boolean isFromCreate = false;

    private TextView invites_netwkname;

    private View inviteFooterView;
    private View inviteHeaderCreate;

    private TextView tvInviteHeaderTipsCompany;

    //0表示可直接加入，1表示需要审核
    private String invitation = "0";
    /**
     * "1" means joining needs approval, as sendInviteMsgToUmeng checks. The default is always
     * replaced in onCreate: admins get "0" and other users get the config value.
     */
    private String isInvitationApprove = "1";
    //是否管理员
    private boolean isAdmin = false;

    private static final int SHARE_QRCODE = 1;
    private static final int SHARE_LINK = 2;

    /**
     * Source type sent with the invite-URL request from this screen; InvitesLinkActivity sends "3"
     * instead.
     */
    private String source_type = "5";
    private SharedUtil mSharedUtil = null;


    /**
     * Reused for every tracking event. Each call overwrites the same four keys, so the map does
     * not grow across clicks.
     */
    private HashMap<String, String> invite_umeng = new HashMap<String, String>();

    /**
     * Becomes null when the intent carries no "fromwhere" extra; that null is then stored as the
     * open-location value in tracking.
     */
    private String fromWhere = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedUtil = new SharedUtil(this);
        setContentView(R.layout.invites_colleagues);
        initActionBar(this);
        // Must run before the admin check below, because isAdmin is only set from the intent here.
        initIntentDatas(getIntent());
        if (!isAdmin) {
            checkNotAdminRight();
        } else {
            isInvitationApprove = "0";
        }

        // Runs after isAdmin is settled because the web-import item's visibility depends on it.
        initLinearLayout();
    }

    /**
     * With a null intent the defaults stay (isAdmin false, fromWhere empty). With a missing extra,
     * getStringExtra gives null for fromWhere.
     */
    private void initIntentDatas(Intent intent) {
        if (intent != null) {
            isAdmin = intent.getBooleanExtra(BUNDLE_ISADMIN, false);
            fromWhere = intent.getStringExtra(FROMWHERE);

        }

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Hidden by default; initLinearLayout shows it and makes it close the screen only in the
        // just-created-enterprise branch.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(getResources().getString(R.string.invites_colleagues_txt));
        mTitleBar.setTopLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InvitesColleaguesActivity.this.finish();
            }
        });
    }

    /**
     * Only non-admins reach this. The invitation mode is only logged here, while the approval flag
     * feeds link requests and tracking.
     */
    private void checkNotAdminRight() {
        invitation = ShellSPConfigModule.getInstance().getInvitation();
        isInvitationApprove = ShellSPConfigModule.getInstance().getIsInviteApprove();

        YZJLog.d("invites", "invitation:" + invitation + "|" + isInvitationApprove);

    }

    public void initLinearLayout() {
        invites_netwkname = (TextView) findViewById(R.id.invites_netwkname);
        inviteFooterView = findViewById(R.id.invite_ll_tips_footer);
        inviteHeaderCreate = findViewById(R.id.invite_ll_tips_create);
        tvInviteHeaderTipsCompany = (TextView) findViewById(R.id.invite_ll_tips_tv_company);

        findViewById(R.id.invite_item_wechat).setOnClickListener(onItemClick);
        findViewById(R.id.invite_item_contacts).setOnClickListener(onItemClick);
        findViewById(R.id.invite_item_mobile).setOnClickListener(onItemClick);
        findViewById(R.id.invite_item_webimport).setOnClickListener(onItemClick);
        findViewById(R.id.invite_item_link).setOnClickListener(onItemClick);

        findViewById(R.id.invite_item_sweep).setOnClickListener(onItemClick);

        //管理员的时候显示网页导入
        findViewById(R.id.invite_item_webimport).setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        // Global one-shot flag: clearing it means only the first opening after creating an
        // enterprise shows the creation header and the close button.
        if (RuntimeConfig.isJustCreateEnterprise) {
            isFromCreate = true;
            RuntimeConfig.isJustCreateEnterprise = false;
            invites_netwkname.setVisibility(View.GONE);
            inviteFooterView.setVisibility(View.GONE);
            inviteHeaderCreate.setVisibility(View.VISIBLE);


            String currentCompany = Me.get().getCurrentCompanyName();

            // Builds left text + company name + right text; for a company "X Co" with parts "A"
            // and "B" this gives "AX CoB", and tipsMatch below gives "A|B".
            String tips = getString(R.string.invite_tips_header1_left) + currentCompany + getString(R.string.invite_tips_header1_right);
            String tipsMatch = getString(R.string.invite_tips_header1_left) + "|"
                    + getString(R.string.invite_tips_header1_right);

            ActivityUtils.makeHigthLightTaskText(tvInviteHeaderTipsCompany, tips, tipsMatch, null,
                    R.color.invite_tips_text_color, false, getResources().getDimension(com.melvenix.lib.R.dimen.common_font_pt_14), false);

            // Guarded because the title bar is set up by the parent class.
            if (mTitleBar != null) {
                mTitleBar.setRightBtnStatus(View.VISIBLE);

                mTitleBar.setTopRightClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InvitesColleaguesActivity.this.finish();
                    }
                });
            }
        } else {
            invites_netwkname.setVisibility(View.VISIBLE);
            inviteFooterView.setVisibility(View.VISIBLE);
            inviteHeaderCreate.setVisibility(View.GONE);

        }

    }

    /**
     * Shared by every item registered in initLinearLayout, dispatching on the clicked view's id.
     */
    private OnClickListener onItemClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.invite_item_wechat:
                    // Sets the preference before sharing starts, including when the share waits on
                    // a network fetch.
                    AppPrefs.setIsColleagesWX(true);
                    // The view id is only passed along through getLinkUrl and back; it does not
                    // change how the message is built.
                    shareToWXAndQQ(R.id.invite_item_wechat);
                    sendInviteMsgToUmeng(AndroidUtils.s(R.string.ext_264));
                    break;
                case R.id.invite_item_mobile:
                    sendInviteMsgToUmeng(AndroidUtils.s(R.string.invite_way_phone));
                    break;
                case R.id.invite_item_webimport:
                    startActivity(new Intent(InvitesColleaguesActivity.this, InviteWebImportActivity.class));
                    sendInviteMsgToUmeng(AndroidUtils.s(R.string.web_batch));

                    break;
                case R.id.invite_item_link:
                    // The link screen gets the current approval flag; the "3" argument goes no
                    // further than jumpLinkInvite.
                    jumpLinkInvite(isInvitationApprove, "3");
                    break;
                default:
                    break;
            }
        }
    };

    DialogBottom dialog = null;

    private void jumpLinkInvite(String type, String source_type) {
        Intent intent = new Intent(this, InvitesLinkActivity
                .class);
        intent.putExtra(KEY_ISINVITATION_APPROVE, type);
        startActivity(intent);
    }


    /**
     * Both stay null until a fetch succeeds; afterwards WeChat shares reuse them without another
     * request.
     */
    private String shareUrl = null;
    private String shareContext = null;

    private void shareToWXAndQQ(int type) {
        // Shares only when both the URL and the message are cached; otherwise it fetches them, and
        // the fetch calls back here once it has both.
        if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareContext)) {
            MediaMessage mediaMessage = new MediaMessage();
            mediaMessage.shareTitle = shareContext;
            mediaMessage.shareUrl = shareUrl;
            mediaMessage.shareContent = shareContext;
            mediaMessage.shareType = 3;
            mediaMessage.shareStatisticsType = 3;
            mediaMessage.shareStatisticsTraceTag = "invite_open";
            mediaMessage.shareTarget = 2;
            mSharedUtil.shareMediaMessage(mediaMessage);
        } else {
            // link not loaded yet: fetch it first, then share
            getLinkUrl("123", type);
        }
    }


    /**
     * Shows a loading dialog and requests the invite URL for the current user's openId and eid
     * with the approval flag and source type "5". The dialog is dismissed on both success and
     * failure.
     */
    private void getLinkUrl(String ticket, final int type) {
        LoadingDialog.getInstance().showLoading(this, getString(R.string.contact_please_wait));

        String eid = Me.get().open_eid;
        String openId = Me.get().openId;
        HttpClientKDCommonGetPacket p = null;

        p = CommonBusinessPacket.getInviteUrl(openId, eid, isInvitationApprove, source_type);

        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(p, this, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
            @Override
            public void onSuccess(int taskId, HttpClientKDCommonGetPacket httpClientKDCommonGetPacket) {
                LoadingDialog.getInstance().dismissLoading();

                JSONObject json = httpClientKDCommonGetPacket.mJsonObject;
                // optBoolean gives false when "success" is missing, so such a response is treated
                // like a failed one and nothing is shared.
                boolean success = json.optBoolean("success");

                if (success) {
                    try {
                        // json.get throws JSONException when "data" is absent; the catch below
                        // then only logs it.
                        JSONObject jb = (JSONObject) json.get("data");
                        // optString returns "" when "url" is missing, which stops the callback
                        // below from calling shareToWXAndQQ again.
                        shareUrl = jb.optString("url");
                        String shareTime = jb.optString("timeline");
                        // Fills the string resource with the user name, company, URL and validity
                        // text; a timeline of "7 days" becomes the validity-period label followed
                        // by "7 days".
                        shareContext = getResources().getString(R.string.invite_link_friend, Me.get().name, Me.get().getCurrentCompanyName(),
                                shareUrl, AndroidUtils.s(R.string.validity_period) + shareTime);

                        // With both values set, shareToWXAndQQ now takes the cached branch and
                        // shares instead of fetching again.
                        if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareContext)) {
                            shareToWXAndQQ(type);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int taskId, HttpClientKDCommonGetPacket httpClientKDCommonGetPacket, AbsException e) {
                // A failed request only closes the loading dialog; the user gets no message and
                // the cache stays empty, so the next tap tries again.
                LoadingDialog.getInstance().dismissLoading();
            }
        });

    }

    //发送管理员信息、邀请状态到友盟
    private void sendInviteMsgToUmeng(String invite_type) {
        // Records whether the inviter is an admin, whether joining needs approval, where the
        // screen was opened from and which invite type was chosen, then sends them as event
        // "invite_open".
        if (isAdmin) {
            invite_umeng.put(AndroidUtils.s(R.string.invitor), AndroidUtils.s(R.string.fag_myself_tv_manager_tip_text));
        } else {
            invite_umeng.put(AndroidUtils.s(R.string.invitor), AndroidUtils.s(R.string.not_admin));
        }

        // Only the exact string "1" counts as needing approval; "0", null or any other value is
        // recorded as not needing it.
        if ("1".equals(isInvitationApprove)) {
            invite_umeng.put(AndroidUtils.s(R.string.invite_status),
                    AndroidUtils.s(R.string.need_to_check));
        } else {
            invite_umeng.put(AndroidUtils.s(R.string.invite_status),
                    AndroidUtils.s(R.string.unneed_to_check));
        }
        invite_umeng.put(AndroidUtils.s(R.string.open_location), fromWhere);
        invite_umeng.put(AndroidUtils.s(R.string.invite_type), invite_type);
        TrackUtil.traceEvent("invite_open", invite_umeng);
    }

}

/*
 * Shows a shareable invite link. The link is requested as soon as the screen opens, with the
 * approval flag passed in the intent by InvitesColleaguesActivity and source type "3". A
 * successful reply fills the link and validity views and builds the invite message held in
 * context; a failed reply or request opens a dialog whose button closes the screen. The copy and
 * share buttons only act once shareUrl is non-empty. onDestroy releases the SharedUtil created in
 * onCreate.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitesLinkActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Replaced in onCreate by the intent extra, and null if the extra is missing; it is sent as-is
     * in the link request.
     */
    private String isInvitationApprove = "1";
    private String source_type = "3";
    private SharedUtil mSharedUtil = null;

    private String shareUrl;
    /**
     * Holds the invite message text that is copied or shared, not an Android Context.
     */
    private String context;
    private String shareTime;
    private LinearLayout llGetLink;
    private ShareOtherDialog mShareOtherDialog = null;
    private TextView tvType;
    private TextView tvLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedUtil = new SharedUtil(this);
        setContentView(R.layout.dialog_share_link);
        // Read before getQrCodeUrl runs so the request carries the caller's approval flag.
        isInvitationApprove = getIntent().getStringExtra(InvitesColleaguesActivity.KEY_ISINVITATION_APPROVE);
        initActionBar(this);
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.invite_item_link));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        initView();
        // Called after initView because the success callback writes into tvLink and tvType.
        getQrCodeUrl("123");
    }

    private void initView() {
        llGetLink = (LinearLayout) findViewById(R.id.ll_getlink_status);
        TextView tv = (TextView) findViewById(R.id.tv_company_name);
        tv.setText(getResources().getString(R.string.invite_link_company, Me.get().getCurrentCompanyName()));
        tvType = (TextView) findViewById(R.id.tv_link_type);
        tvLink = (TextView) findViewById(R.id.tv_link);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // shareUrl stays null until a request succeeds with a URL, so until then both buttons only
        // show a toast.
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtils.showMessage(this, getString(R.string.toast_76));
            return;
        }
        switch (v.getId()) {
            case R.id.tv_copy:
                // Copies the whole invite message, which includes the URL, rather than the bare
                // link.
                ActivityUtils.copyText(InvitesLinkActivity.this, context);
                break;
            case R.id.tv_share:
                showShareOtherDialog();
                break;
            default:
                break;
        }
    }

    private void showShareOtherDialog() {
        // Created once and reused; the MediaMessage is rebuilt on every tap so it always carries
        // the current URL and message.
        if (mShareOtherDialog == null)
            mShareOtherDialog = new ShareOtherDialog(InvitesLinkActivity.this);
        MediaMessage mediaMessage = new MediaMessage();
        mediaMessage.shareIconUrl = "http://images.example/home/mobile/images/logo2.png";
        mediaMessage.shareTitle = Me.get().name + AndroidUtils.s(R.string.invite_u_join);
        mediaMessage.shareContent = context;
        mediaMessage.shareType = 3;
        mediaMessage.shareStatisticsType = 1;
        mediaMessage.shareStatisticsTraceTag = "invite_link_share";
        mediaMessage.shareUrl = shareUrl;
        mShareOtherDialog.initShareDetails(mediaMessage);
    }


    /**
     * Sends the same request as InvitesColleaguesActivity.getLinkUrl, but with source type "3".
     */
    private void getQrCodeUrl(String ticket) {
        LoadingDialog.getInstance().showLoading(this, AndroidUtils.s(R.string.loading_wait));

        String eid = Me.get().open_eid;
        String openId = Me.get().openId;
        HttpClientKDCommonGetPacket p = null;
        p = CommonBusinessPacket.getInviteUrl(openId, eid, isInvitationApprove, source_type);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(p, this, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
            @Override
            public void onSuccess(int taskId, HttpClientKDCommonGetPacket httpClientKDCommonGetPacket) {
                LoadingDialog.getInstance().dismissLoading();
                JSONObject json = httpClientKDCommonGetPacket.mJsonObject;
                boolean success = json.optBoolean("success");
                // A reply without "success" true leads to the error dialog. A JSONException only
                // logs, leaving shareUrl unset if "data" was missing, so the buttons keep showing
                // the toast.
                if (success) {
                    try {
                        JSONObject jb = (JSONObject) json.get("data");
                        shareUrl = jb.optString("url");
                        shareTime = jb.optString("timeline");
                        tvLink.setText(shareUrl);
                        tvType.setText(AndroidUtils.s(R.string.validity_date) + shareTime);

                        context = getResources().getString(R.string.invite_link_friend, Me.get().name, Me.get().getCurrentCompanyName(),
                                shareUrl, AndroidUtils.s(R.string.validity_period) + shareTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    getUrlFail();
                }
            }

            @Override
            public void onFail(int taskId, HttpClientKDCommonGetPacket httpClientKDCommonGetPacket, AbsException e) {
                LoadingDialog.getInstance().dismissLoading();
                // A failed request also closes the loading dialog before showing the error dialog,
                // the same as an unsuccessful reply.
                getUrlFail();
            }
        });
    }

    /**
     * The dialog's only button finishes the activity, so the user is never left on a screen
     * without a link.
     */
    private void getUrlFail() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(AndroidUtils.s(R.string.sorry_create_link_error))
                .setPositiveButton(AndroidUtils.s(R.string.colleague_org_str_person_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InvitesLinkActivity.this.finish();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSharedUtil is created in onCreate, so it is set by the time onDestroy runs.
        mSharedUtil.releaseShare();
    }
}

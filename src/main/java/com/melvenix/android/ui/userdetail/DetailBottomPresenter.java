/*
 * Drives the bottom action bar of a person-detail screen, choosing between a message/call bar and
 * an add-contact row, and handling taps on them. The constructor binds the views; setPersonDetail
 * then decides what is visible. initValue and setLoginContacts supply the values that the click
 * handlers read later. onClick routes each tap to one of three flows: opening a chat, placing a
 * call (a free call or a normal phone dial), or inviting an external person. Network replies
 * arrive in callbacks that update the same views, store the person locally, and notify the
 * optional refresh listener.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.message.openserver.CanAddRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.account.login.LoginContact;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.SendInviteNoPhoneRequest;
import com.galvonex.response.InviteNoPhoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state for one detail screen: the activity, the current person, and the values given by
 * initValue, all read by the click flows.
 */
public class DetailBottomPresenter implements View.OnClickListener {
    /**
     * Public so the hosting screen can reach the button; the constructor disables it, and no code
     * in this class enables it again.
     */
    public View sendMessage_btn;
    public View voip_btn;
    private Activity mContext;


    /**
     * Login contacts used only by the normal-dial fallback in callPhone; they may be null, in
     * which case that fallback does nothing.
     */
    private List<LoginContact> mLoginContacts;
    /**
     * Copied from the person in setPersonDetail; it decides the free-call path and is passed to
     * the chat screen.
     */
    private String defaultPhone;
    private ImageView iv_add_extfriend;
    private TextView tv_add_extfriend;
    private TextView tv_show_join_text;
    private TextView tv_call;
    private TextView tv_sendmsg;
    private ImageView im_call;
    private ImageView im_sendmsg;
    private View bottomAdd;
    private View ll_add_root;
    private View bottom_ll;
    private PersonDetail mPersonDetail;
    private String userXtId;
    private String title;
    /**
     * When this equals 1, gotoChatActivity finishes the current screen instead of opening a chat.
     */
    private int mFromGroupType;
    private HeaderController.Header header;

    private OnRefreshXTUserInfoActivityListener RefreshUIListener = null;
    /**
     * Set only by guideNewFeature; it is hidden again on a call tap and in onPause.
     */
    private View mIndicatorView = null;
    /**
     * When true, the add tap always uses the no-phone invite, and a successful invite jumps
     * straight to chat.
     */
    private boolean isfromscan;

    /**
     * Called with the updated person after an invite is accepted locally, so the host screen can
     * redraw.
     */
    public static interface OnRefreshXTUserInfoActivityListener {
        public void onRefreshOk(PersonDetail person);
    }

    /**
     * Looks up every view from the activity's layout, so that layout must contain all of these
     * ids. Without them, the setter calls below would fail on null.
     */
    public DetailBottomPresenter(Activity context) {
        mContext = context;
        bottom_ll = context.findViewById(R.id.bottom_ll);
        bottomAdd = context.findViewById(R.id.ll_add_extraf);
        ll_add_root = context.findViewById(R.id.ll_add_root);
        tv_add_extfriend = context.findViewById(R.id.tv_add_extfriend);
        iv_add_extfriend = context.findViewById(R.id.iv_add_extfriend);

        tv_show_join_text = context.findViewById(R.id.tv_show_join_text);

        tv_call = context.findViewById(R.id.tv_call);
        tv_sendmsg = context.findViewById(R.id.tv_sendmsg);
        im_call = context.findViewById(R.id.im_call);
        im_sendmsg = context.findViewById(R.id.im_sendmsg);

        sendMessage_btn = context.findViewById(R.id.sendMessage_btn);
        voip_btn = context.findViewById(R.id.voip_btn);

        // Both buttons start disabled. The listeners below are still registered, so onClick runs
        // only once the buttons are enabled elsewhere.
        sendMessage_btn.setEnabled(false);
        voip_btn.setEnabled(false);

        bottomAdd.setOnClickListener(this);
        sendMessage_btn.setOnClickListener(this);
        voip_btn.setOnClickListener(this);

    }

    public OnRefreshXTUserInfoActivityListener getRefreshUIListener() {
        return RefreshUIListener;
    }

    public void setRefreshUIListener(OnRefreshXTUserInfoActivityListener refreshUIListener) {
        RefreshUIListener = refreshUIListener;
    }

    /**
     * Shows a one-time animated indicator over the target view. The flag is saved before the view
     * is built, so the guide never appears twice even if adding the view fails.
     */
    private void guideNewFeature(View targetView) {

        if (AppPrefs.isFreeCallGuided()) {
            return;
        }
        AppPrefs.setFreeCallGuided(true);

        View extraView = LayoutInflater.from(mContext).inflate(R.layout.fag_indicator_view, null);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The overlay is a square one dp narrower than the target. For example, a 120 px target at
        // density 2 gives 1 dp = 2 px, so the overlay is 118 by 118. The float is cast to int, so
        // at density 1.5 one dp becomes 1 px.
        lp.width = targetView.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources()
                .getDisplayMetrics());
        lp.height = lp.width;
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources()
                .getDisplayMetrics()), 0);
        extraView.setLayoutParams(lp);

        ActivityUtils.addTargetView(mContext, targetView, extraView);

        mIndicatorView = extraView.findViewById(R.id.avloadingIndicatorView);
        if (null != mIndicatorView) {
            mIndicatorView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the whole message/call
     * bar.
     */
    public void setEnableCommunication(int visiabity) {
        bottom_ll.setVisibility(visiabity);
    }

    /**
     * Resets the add row and the join text to hidden first, so that state from an earlier person
     * does not carry over. A null argument applies only this reset and leaves the bar as it was.
     */
    public void setPersonDetail(PersonDetail pd) {
        this.mPersonDetail = pd;
        bottomAdd.setVisibility(View.GONE);
        tv_show_join_text.setVisibility(View.GONE);
        if (mPersonDetail != null) {
            setGenderIv(mPersonDetail.gender);
            defaultPhone = mPersonDetail.defaultPhone;
            // The call button is shown only when the person has a non-blank default phone.
            if (StringUtils.isBlank(mPersonDetail.defaultPhone)) {
                voip_btn.setVisibility(View.GONE);
            } else {
                voip_btn.setVisibility(View.VISIBLE);
            }
            // External people who are not yet friends see the add row and join text instead of the
            // bar; friends see the bar.
            if (mPersonDetail.isExtPerson()) {
                if (!mPersonDetail.isExtFriend()) {
                    bottomAdd.setVisibility(View.VISIBLE);
                    bottom_ll.setVisibility(View.GONE);
                    tv_show_join_text.setVisibility(View.VISIBLE);
                } else {
                    bottomAdd.setVisibility(View.GONE);
                    bottom_ll.setVisibility(View.VISIBLE);
                    tv_show_join_text.setVisibility(View.GONE);
                }

                TrackUtil.traceEvent("ptner_detail_open");
                TrackUtil.traceEvent("exfriend_detail_open");
                TrackUtil.traceEvent("exfriend_detail_open_new");

            } else {
                // Internal people get no bar when their account is not activated or when the
                // detail is the signed-in user's own.
                if (!mPersonDetail.isAcitived() || Me.get().isCurrentMe(mPersonDetail.id)) {
                    bottom_ll.setVisibility(View.GONE);
                } else {
                    bottom_ll.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Must be called before any message flow, because gotoChatActivity and sendMessageNews read
     * these values.
     */
    public void initValue(String userid, HeaderController.Header header, String title, int grouptype, boolean isfromscan) {
        this.userXtId = userid;
        this.isfromscan = isfromscan;
        this.title = title;
        this.mFromGroupType = grouptype;
        this.header = header;
    }

    public void setLoginContacts(List<LoginContact> contacts) {
        this.mLoginContacts = contacts;
    }

    /**
     * Passes the header when one was given, and otherwise falls back to the person detail, so the
     * chat screen always gets one of them.
     */
    private void gotoChatActivity() {
        Intent intent = new Intent();
        intent.putExtra("userId", userXtId);
        intent.putExtra("header", header != null ? header : mPersonDetail);
        intent.putExtra("title", title);
        intent.putExtra("defaultPhone", defaultPhone);
        if (1 == mFromGroupType) {
            mContext.finish();
        } else {
            intent.setClass(mContext, ChatActivity.class);
            // With CLEAR_TOP, a ChatActivity already in the task is brought forward and the
            // activities above it are removed, instead of a second chat being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendMessage_btn:
                TrackUtil.traceEvent("contact_info_sendmsg");
                if (mPersonDetail != null && mPersonDetail.isExtFriend()) {
                    TrackUtil.traceEvent("ptner_detail_msg");
                    TrackUtil.traceEvent("exfriend_detail_msg");
                }
                gotoChatActivity();
                break;
            case R.id.voip_btn:
                if (null != mIndicatorView) {
                    mIndicatorView.setVisibility(View.GONE);
                }
                // A free call needs both the feature switch and a non-empty default phone.
                // Otherwise the tap falls back to dialing one of the login contacts' phone
                // numbers.
                if (Me.isFreeCallEnable() && !TextUtils.isEmpty(defaultPhone)) {
                    if (mPersonDetail.isExtFriend()) {
                        TrackUtil.traceEvent("ptner_detail_call");
                        TrackUtil.traceEvent("exfriend_detail_call");
                    }
                    ucsCallBack(defaultPhone);
                    updateLastUserTime(mContext);
                } else {
                    callPhone(mContext, mLoginContacts);
                }
                break;
            case R.id.ll_add_extraf:
                if (mPersonDetail == null) {
                    return;
                }
                // A blank phone, or arriving from a scan, sends the invite without a phone check.
                // Otherwise the phone is first checked with the server through
                // doCanAddExtraFriend.
                if (StringUtils.isStickBlank(mPersonDetail.defaultPhone) || isfromscan) {
                    TrackUtil.trackUMengByMap(mContext.getResources().getString(R.string.extfriend_invite_umengkey), "入口点击量：" + mContext.getResources().getString(R.string.extfriend_invite_wxshequ), "exfriend_invite");
                    addExtFriendNoPhoneAndNoConfirm(mPersonDetail);
                } else {
                    doCanAddExtraFriend(mPersonDetail);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Values 0 and 1 apply the same color and backgrounds, and 2 applies the pink set. Any other
     * value leaves the previous styling in place.
     */
    private void setGenderIv(int gender) {
        switch (gender) {
            case 0:
                tv_call.setTextColor(mContext.getResources().getColor(R.color.accent_fc5));
                im_call.setBackgroundResource(R.drawable.profile_tip_phone_male_bg);
                tv_sendmsg.setTextColor(mContext.getResources().getColor(R.color.accent_fc5));
                im_sendmsg.setBackgroundResource(R.drawable.profile_tip_message_male_bg);
                break;
            case 1:
                tv_call.setTextColor(mContext.getResources().getColor(R.color.accent_fc5));
                im_call.setBackgroundResource(R.drawable.profile_tip_phone_male_bg);
                tv_sendmsg.setTextColor(mContext.getResources().getColor(R.color.accent_fc5));
                im_sendmsg.setBackgroundResource(R.drawable.profile_tip_message_male_bg);
                break;
            case 2:
                tv_call.setTextColor(mContext.getResources().getColor(R.color.common_pink));
                im_call.setBackgroundResource(R.drawable.profile_tip_phone_female_bg);
                tv_sendmsg.setTextColor(mContext.getResources().getColor(R.color.common_pink));
                im_sendmsg.setBackgroundResource(R.drawable.profile_tip_message_female_bg);
                break;

            default:
                break;
        }
    }

    /**
     * Starts a background upload for free calling, then looks up local people who have this
     * mobile. The first match's id goes to the waiting screen, or an empty string if there is no
     * match.
     */
    public void ucsCallBack(String telPhone) {
        TrackUtil.traceEvent("freecall_callback");
        checkInsertKingdeePhone();
        List<PersonDetail> personDetails = XTPersonDataHelper.getInstance()
                .getPersonsByMobiles(mPersonDetail.id, telPhone);
        if (mPersonDetail != null && personDetails != null && !personDetails.isEmpty()) {
            FreeCallWaitingActivity.actionCallingFree(mContext, telPhone, personDetails.get(0).id);
        } else {
            FreeCallWaitingActivity.actionCallingFree(mContext, telPhone, "");
        }
    }

    /**
     * 发送外部联系人邀请（无手机号或扫码进入时，不经认证）
     *
     * @param personDetail
     */

    private void addExtFriendNoPhoneAndNoConfirm(PersonDetail personDetail) {
        // Returns without a request when the person is missing, is not external, or has a blank
        // id.
        if (personDetail == null || !personDetail.isExtPerson() || StringUtils.isStickBlank(personDetail.id)) {
            return;
        }
        SendInviteNoPhoneRequest request = new SendInviteNoPhoneRequest(new Response.Listener<InviteNoPhoneInfo>() {

            @Override
            protected void onSuccess(final InviteNoPhoneInfo response) {
                // From a scan, a success just shows a toast and opens the chat. Otherwise a dialog
                // asks whether to send an info-completion message.
                if (isfromscan) {
                    ToastUtils.showMessage(mContext, AndroidUtils.s(R.string.contact_extfriend_add_success_and_say_hello));
                    gotoChatActivity();
                } else {
                    DialogFactory.showMyDialogNormalWithCenterTextView(mContext, null, AndroidUtils.s(R.string.contact_extfriend_invite_to_complete_information),
                            AndroidUtils.s(R.string.cancel),
                            new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    // On cancel, the screen switches to the friend layout, and
                                    // extstatus is set to 1 and saved so later loads show the same
                                    // state. The listener then gets the updated person.
                                    ll_add_root.setVisibility(View.GONE);
                                    tv_show_join_text.setVisibility(View.GONE);
                                    bottom_ll.setVisibility(View.VISIBLE);
                                    personDetail.extstatus = 1;
                                    XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
                                    // 通知界面刷新
                                    if (null != RefreshUIListener) {
                                        RefreshUIListener.onRefreshOk(personDetail);
                                    }
                                }
                            }, AndroidUtils.s(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            // On confirm, the invite link from the reply is sent as a share
                            // message, which then opens the chat.
                            sendMessageNews(response);
                        }
                    });
                    TrackUtil.trackUMengByMap(mContext.getResources().getString(R.string.extfriend_invite_umengkey),
                            "成功添加人次：" + mContext.getResources().getString(R.string.extfriend_invite_wxshequ), "exfriend_invite");
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(mContext, exception.getErrorMessage());
            }
        });

        // The request carries only the person id, with an empty group and type and "android" as
        // its source.
        request.setExtids(personDetail.id);
        request.setGroupid("");
        request.setInviteFrom("android");
        request.setInvitetype("");

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 直接添加为外部联系人
     *
     * @param contact
     */
    private void addExtraFriend(final PersonDetail contact) {
        // Invites through the account API with a one-element list holding just this contact's id.
        ArrayList<String> elist = new ArrayList<String>(1);
        elist.add(contact.id);

        AccountUtil.extContactInvite(mContext, null, elist, null, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                if (r.isSuccess()) {
                    ToastUtils.showMyToast(mContext, AndroidUtils.s(R.string.contact_have_invited), mContext.getResources().getString(R.string.invite_colleague_invite_havd_send));
                } else {
                    // Falls back to a generic server-error string when the reply has no error
                    // text.
                    String err = AndroidUtils.s(R.string.contact_error_server);
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(r.getError()))
                        err = r.getError();
                    T.showShort(mContext, err);
                }
            }
        });

    }

    /**
     * 判断该手机号能否添加为外部联系人
     *
     * @param contact
     */
    private void doCanAddExtraFriend(final PersonDetail contact) {

        // Asks the server whether the default phone can be added. An OK reply leads to
        // addExtraFriend, and any other reply shows the server error or a fallback text.
        CanAddRequest request = new CanAddRequest();
        request.account = contact.defaultPhone;

        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                if (response.isOk()) {
                    if (contact.hasOpened()) {
                        addExtraFriend(contact);
                    } else {
                        addExtraFriend(contact);
                    }
                } else {
                    String err = response.getError();
                    if (StringUtils.isStickBlank(err)) {
                        err = com.melvenix.android.util.AndroidUtils.s(R.string.request_server_error);
                    }
                    T.showShort(mContext, err);
                }
            }
        });
    }

    /**
     * Runs the free-call contact upload in the background and ignores both its success and its
     * failure.
     */
    private void checkInsertKingdeePhone() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            @Override
            public void run(String from) throws AbsException {
                ContactUploadUtil.getInstance(mContext).addFreeCall(mContext);
            }

            @Override
            public void success(String from) {

            }

            @Override
            public void fail(String from, AbsException e) {

            }
        });
    }

    /**
     * Ignores an empty number. Otherwise it sets the static clickedFromDetail flag, dials
     * directly, and records the last-use time.
     */
    @SuppressWarnings("deprecation")
    public void clickPhoneItem(Activity ctx, String phoneItem) {
        if (TextUtils.isEmpty(phoneItem)) {
            return;
        }
        PhoneWindowManager.clickedFromDetail = true;
        TrackUtil.traceEvent("contact_info_phone");
        IntentUtils.directCallPhone(ctx, phoneItem);
        updateLastUserTime(ctx);
    }

    /**
     * Does nothing without a person. Otherwise it writes the current time as the person's last-use
     * time off the main thread, and on success broadcasts the recent-contacts action.
     */
    public void updateLastUserTime(final Activity activity) {
        if (mPersonDetail != null) {
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

                @Override
                public void run(String from) throws AbsException {
                    XTPersonDataHelper.getInstance().updateLastUseTimeById(mPersonDetail.id, DateUtil.dateTime2String(new Date()));
                }

                @Override
                public void success(String from) {
                    activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }

                @Override
                public void fail(String from, AbsException e) {

                }
            });

        }

    }


    /**
     * Keeps only contacts of type "P" with non-blank values. For example, [P:111, E:x, P:222]
     * gives two numbers and a picker dialog; one number is dialed directly, and none does nothing.
     */
    public void callPhone(Activity activity, List<LoginContact> mLoginContacts) {
        if (mLoginContacts != null) {
            List<String> phoneList = new ArrayList<String>();
            for (LoginContact c : mLoginContacts) {
                if (c.type.equals("P") && !StringUtils.isStickBlank(c.value)) {
                    phoneList.add(c.value);
                }
            }
            if (phoneList == null || phoneList.size() <= 0) return;
            if (phoneList.size() == 1) {
                clickPhoneItem(activity, phoneList.get(0));
                return;
            }
            String[] menu = phoneList.toArray(new String[0]);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(AndroidUtils.s(R.string.contact_phone_dailing))
                    .setItems(menu, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The picked index maps straight into phoneList, because the menu
                            // array was built from that same list in the same order.
                            clickPhoneItem(activity, phoneList.get(which));
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Hides the guide indicator when the screen pauses, so it is not left showing when the screen
     * returns.
     */
    public void onPause() {
        if (null != mIndicatorView) {
            mIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a type-7 message to this user. Its JSON param holds the invite title, URL and
     * content, the app name, and a Base64 JPEG thumbnail of the app icon, and is sent to the
     * server. A null info sends nothing.
     */
    public void sendMessageNews(InviteNoPhoneInfo info) {
        if (info == null)
            return;
        SendResponse resp = new SendResponse();
        SendRequest req = new SendRequest();
        SendMessageItem i = new SendMessageItem();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", info.getTitle());
            jsonObject.put("appId", "");
            jsonObject.put("appName", AndroidUtils.s(R.string.contact_yzj));
            jsonObject.put("unreadMonitor", 1);
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);
            String thumDataStr = Base64.encode(bitmapToByte(bitmap));
            // A blank encoding is replaced with an empty string, so the thumbData key is always
            // written.
            if (StringUtils.isStickBlank(thumDataStr)) {
                thumDataStr = "";
            }
            jsonObject.put("thumbData", thumDataStr);
            jsonObject.put("webpageUrl", info.getUrl());
            jsonObject.put("content", info.getContent());
            i.msgType = 7;
            i.content = info.getContent();
            i.groupId = "";
            i.toUserId = userXtId;
            i.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setMessage(i);

        NetInterface.doHttpRemote(mContext, req, resp, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                SendResponse response = (SendResponse) r;
                if (r.isOk()) {
                    // On success it opens the chat and then finishes this screen. On failure it
                    // only shows a share-failed toast.
                    gotoChatActivity();  //跳转到单聊
                    mContext.finish();
                } else {
                    AndroidUtils.toastShort(AndroidUtils.s(R.string.contact_share_fail));
                }
            }
        });
        resp.setSourceMsg(i);
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 and returns null for a null bitmap. toByteArray
     * still works after close, because closing a ByteArrayOutputStream has no effect on its
     * buffer.
     */
    private byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        byte[] picData = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                picData = baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return picData;
    }
}

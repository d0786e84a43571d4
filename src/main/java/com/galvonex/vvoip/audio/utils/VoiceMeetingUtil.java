/*
 * Runs the voice-meeting entry point of a chat screen: it picks create, choose-participants or
 * booking from a menu that depends on the loaded group, sends create or join requests through
 * XCallGroupModel, and opens AgoraVoiceActivity when the server returns a call group. mGroup and
 * mGroupId come from init or setGroup, and mParticipants keeps the chosen list across the
 * asynchronous confirm dialogs. Before creating or joining, it checks whether AgoraManager already
 * holds a different call; if it does, the user must confirm leaving that call before a new one is
 * created. It also shows or hides a top banner for a running call, and tapping the banner joins
 * it.
 */
package com.galvonex.vvoip.audio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.event.AnnouncementChangeEvent;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.vvoip.audio.api.AgoraManager;
import com.galvonex.vvoip.audio.bean.XCallGroup;
import com.galvonex.vvoip.audio.model.XCallGroupModel;
import com.galvonex.vvoip.audio.ui.AgoraVoiceActivity;

import java.util.List;

public class VoiceMeetingUtil implements View.OnClickListener {

    /**
     * Request code used when opening AgoraVoiceActivity; the participant picker uses 16, so the
     * host activity can tell the two results apart.
     */
    public static final int REQ_AGORA_VOICE = 7;

    private LinearLayout mVoiceTipLl;//声音按钮顶部通知
    private TextView mVoiceTipTv;//声音按钮顶部通知

    private Group mGroup;
    private String mGroupId;
    private Activity mActivity;
    /**
     * Null when the call is started without a chosen list; it is kept so that creation after
     * leaving another call reuses the same list.
     */
    private List<String> mParticipants;

    public Group getGroup() {
        return mGroup;
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    /**
     * mGroup may be null, but mGroupId must be non-empty, or createVoiceSession stops at a tip
     * dialog.
     */
    public void init(Group group, String groupId) {
        mGroup = group;
        mGroupId = groupId;
    }

    private XCallGroupModel mVoiceCallSessionModel;

    /**
     * The activity's layout must already contain chat_top_agora and tv_voice_tip, or setVisibility
     * fails on a null view; the banner starts hidden and routes its clicks to onClick.
     */
    public VoiceMeetingUtil(Activity activity) {
        this.mActivity = activity;
        mVoiceCallSessionModel = new XCallGroupModel();
        mVoiceTipLl = mActivity.findViewById(R.id.chat_top_agora);
        mVoiceTipTv = mActivity.findViewById(R.id.tv_voice_tip);
        mVoiceTipLl.setVisibility(View.GONE);
        mVoiceTipLl.setOnClickListener(this);
    }

    private AgoraManager getAgora() {
        return AgoraManager.getInstance();
    }


    /**
     * With no group loaded, a call is created directly. An external group of groupType 1 also
     * creates directly; other external groups get a create/select menu with no booking branch.
     * Other groups get the single or multi menu, which includes booking.
     */
    public void clickVMBtn() {

        if (mGroup == null) {
            createVoiceSession();
        } else if (mGroup.isExtGroup()) {
            if (1 == mGroup.groupType) {
                createVoiceSession();
            } else {
                String[] menu = mActivity.getResources().getStringArray(R.array.menu_extgroup_chat_voicemeeting);

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setItems(menu, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String m = menu[which];
                        // Menu items are matched by their display text, so the array entries must
                        // equal these strings exactly; an unmatched item does nothing in this
                        // external-group menu.
                        if (m.equals(AndroidUtils.s(R.string.chat_plus_voicemeeting_create))) {
                            createVoiceSession();
                        } else if (m.equals(AndroidUtils.s(R.string.chat_plus_voicemeeting_select))) {
                            gotoSelectGroupPerson();
                        }
                    }
                });
                builder.create().show();
            }
        } else {
            String[] menu;
            if (1 == mGroup.groupType) {
                menu = mActivity.getResources().getStringArray(R.array.menu_sigle_chat_voicemeeting);
            } else {
                menu = mActivity.getResources().getStringArray(R.array.menu_muti_chat_voicemeeting);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setItems(menu, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String m = menu[which];
                    if (m.equals(AndroidUtils.s(R.string.chat_plus_voicemeeting_create))) {
                        createVoiceSession();
                    } else if (m.equals(AndroidUtils.s(R.string.chat_plus_voicemeeting_select))) {
                        gotoSelectGroupPerson();
                    } else {
                        // Every entry other than create and select lands here, so a new menu entry
                        // would open the booking page unless it gets its own branch.
                        gotoMeetingNotice();
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Needs a non-null mGroup, which holds on every menu path that leads here; the chosen contacts
     * come back to the host activity with request code 16.
     */
    private void gotoSelectGroupPerson() {
        TrackUtil.traceEvent("voice_choose_group");
        Intent intent = new Intent();
        intent.setClass(mActivity, SelectReplyContactActivity.class);
        intent.putExtra("groupId", mGroup.groupId);
        intent.putExtra("title", AndroidUtils.s(R.string.select_voice_participant));
        mActivity.startActivityForResult(intent, 16);
    }

    private void gotoMeetingNotice() {
        XtMenu menu = new XtMenu();
        menu.setName(AndroidUtils.s(R.string.chat_plus_voicemeeting_reservation_meeting));
        menu.setAppid("10001");

        // For example, groupId g42 gives groupId=g42&type=1; the id is appended as is, without URL
        // encoding.
        String queryparams = "groupId=" + mGroup.groupId + "&type=1";
        LightAppJump.gotoNewsWebViewActivity(mActivity, menu, queryparams);
    }

    /**
     * True only when the call manager already holds a call group whose start time differs from
     * mGroup.mCallStartTime. With no group loaded, any held call group counts as a different one.
     */
    private boolean hasJoinDiffMeetting() {
        // Example: a held group with callStartTime 1000 and mGroup.mCallStartTime 1000 gives
        // false, so creation goes ahead without the duplicate dialog.
        return !(getAgora().getCallGroup() == null || (mGroup != null && getAgora().getCallGroup().callStartTime == mGroup.mCallStartTime));

    }

    public void createVoiceSession() {
        createVoiceSession(null);
    }

    /**
     * Only the tracking event differs between a plain start and a start with chosen participants.
     */
    public void createVoiceSession(List<String> participants) {

        if (participants == null) {
            TrackUtil.traceEvent("voice_start_group");
        } else {
            TrackUtil.traceEvent("voice_choose_start_group");
        }

        // Stored before the early returns so that the confirm path of handleDupMeetting later
        // creates with this same list.
        this.mParticipants = participants;

        if (TextUtils.isEmpty(mGroupId)) {
            DialogFactory.showMyDialog1Btn(mActivity, AndroidUtils.s(R.string.tip), AndroidUtils.s(R.string.chat_no_session_tips), AndroidUtils.s(R.string.btn_dialog_ok), null);
            return;
        }

        // Another call with a different start time is held, so the user is asked to leave it
        // instead of a second call being created.
        if (hasJoinDiffMeetting()) {
            handleDupMeetting();
            return;
        }

        createVoiceMeeting(mParticipants);
    }

    /**
     * The wording depends on whether the current user created the held call or only joined it;
     * only the Yes button acts, and it leaves the channel that AgoraManager reports at click time.
     */
    private void handleDupMeetting() {
        String s;
        // The group name is empty when no group is loaded.
        String groupName = mGroup == null ? "" : mGroup.groupName;
        if (Me.get().isCurrentMe(getAgora().getCallCreator())) {
            s = AndroidUtils.s(R.string.voicemeeting_duplicate_close_tip, groupName);
        } else {
            s = AndroidUtils.s(R.string.voicemeeting_duplicate_tip, groupName);
        }
        DialogFactory.showMyDialog2Btn(mActivity, AndroidUtils.s(R.string.tip), s, AndroidUtils.s(R.string.btn_dialog_no), null, AndroidUtils.s(R.string.btn_dialog_yes), new MyDialogBase.onBtnClickListener() {
            public void onBtnClick(View view) {
                changeVoiceSession(getAgora().getChannelId());
            }
        });
    }

    /**
     * Shows a loading dialog, then takes one of two paths. If the current user created the held
     * call, it sends a quit to the server, leaves the channel, blocks the calling thread for one
     * second, and closes the old call on the server. If the user only joined it, it leaves, sends
     * a quit message, waits half a second, and creates the new call.
     */
    private void changeVoiceSession(final String oldChannelId) {
        LoadingDialog.getInstance().showLoading(mActivity, R.string.voicemeeting_leave_tip, true, false);
        if (Me.get().isCurrentMe(getAgora().getCallCreator())) {
            //服务器关闭电话会议
            getAgora().sendQuitMeeting(Me.get().getIdByCallOrganizer(getAgora().getCallCreator()));
            getAgora().channelLeave();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The new call is created only if the close succeeded; on failure the loading dialog
            // is dismissed and no error dialog is shown.
            mVoiceCallSessionModel.closeVoiceCall(oldChannelId, new XCallGroupModel.Callback2() {
                @Override
                public void onCallback(boolean success) {
                    LoadingDialog.getInstance().dismissLoading();
                    if (success) {
                        createVoiceMeeting(mParticipants);
                    }
                }
            });
        } else {//普通成员
            getAgora().channelLeave();
            //向服务发送一条退出会议消息
            mVoiceCallSessionModel.quitSession(oldChannelId);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            createVoiceMeeting(mParticipants);
        }
    }

    /**
     * The list may be null; the server's answer is handled by mCreateCallback.
     */
    private void createVoiceMeeting(List<String> list) {
        LoadingDialog.getInstance().showLoading(mActivity, R.string.voicemeeting_create_tip, true, false);
        mVoiceCallSessionModel.createVoiceCall(mGroupId, list, mCreateCallback);
    }

    /**
     * Success with a non-null info opens the meeting. Code 101, with both channel and group ids
     * present, offers to close that existing call, named from the cached group or left empty if
     * the group is not cached. Every other outcome, including success with null info, shows the
     * failure tip.
     */
    private XCallGroupModel.Callback1 mCreateCallback = new XCallGroupModel.Callback1() {
        @Override
        public void onCallback(boolean success, final XCallGroup info, int code) {

            LoadingDialog.getInstance().dismissLoading();

            if (success && info != null) {
                gotoVoiceMeeting(info);
            } else if (code == 101 && info != null
                    && !TextUtils.isEmpty(info.channelId) && !TextUtils.isEmpty(info.groupId)) {
                Group g = GroupCacheItem.loadGroup(info.groupId, null);
                String groupName = g == null ? "" : g.getGroupName();
                DialogFactory.showMyDialog2Btn(mActivity,
                        AndroidUtils.s(R.string.tip),
                        AndroidUtils.s(R.string.voicemeeting_duplicate_close_tip, groupName),
                        AndroidUtils.s(R.string.btn_dialog_no),
                        null,
                        AndroidUtils.s(R.string.btn_dialog_yes),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                // Uses the channel id from the server's reply rather than the one
                                // AgoraManager holds.
                                changeVoiceSession(info.channelId);
                            }
                        });
            } else {
                DialogFactory.showMyDialog1Btn(mActivity,
                        AndroidUtils.s(R.string.tip),
                        AndroidUtils.s(R.string.voicemeeting_create_failed),
                        AndroidUtils.s(R.string.btn_dialog_ok),
                        null);
            }
        }
    };

    /**
     * Clears mParticipants so that, if the user confirms leaving another call, changeVoiceSession
     * proceeds through createVoiceMeeting with a null list.
     */
    public void joinVoiceSession() {
        mParticipants = null;
        if (hasJoinDiffMeetting()) {
            handleDupMeetting();
        } else {
            joinSessionRequest();
        }
    }

    private void joinSessionRequest() {
        LoadingDialog.getInstance().showLoading(mActivity, R.string.voicemeeting_joining_tip, true, false);
        mVoiceCallSessionModel.getCallGroupInfo(mGroupId, mGetCallback);
    }

    /**
     * callStatus 1 means the call is still running, and the meeting opens. Any other status shows
     * the finished tip, which says call for groupType 1 and meeting otherwise, including when
     * mGroup is null.
     */
    private XCallGroupModel.Callback1 mGetCallback = new XCallGroupModel.Callback1() {
        @Override
        public void onCallback(boolean success, XCallGroup callGroup, int code) {

            LoadingDialog.getInstance().dismissLoading();

            if (success && callGroup != null) {
                if (1 == callGroup.callStatus) {
                    gotoVoiceMeeting(callGroup);
                } else {//会议已关闭
                    String s = (mGroup != null && 1 == mGroup.groupType) ? AndroidUtils.s(R.string.voicetype_call) : AndroidUtils.s(R.string.voicetype_meeting);
                    DialogFactory.showMyDialog1Btn(mActivity, AndroidUtils.s(R.string.tip), AndroidUtils.s(R.string.voicemeeting_meeting_finish, s),
                            AndroidUtils.s(R.string.btn_dialog_ok), null);
                }
            } else {
                DialogFactory.showMyDialog1Btn(mActivity, AndroidUtils.s(R.string.tip), AndroidUtils.s(R.string.voicemeeting_join_failed),
                        AndroidUtils.s(R.string.btn_dialog_ok), null);
            }
        }
    };

    private void gotoVoiceMeeting(XCallGroup callGroup) {
        Intent intent = new Intent(mActivity, AgoraVoiceActivity.class);
        // putExtra accepts this object only as a Serializable or Parcelable, so XCallGroup must
        // stay one of them to travel to AgoraVoiceActivity.
        intent.putExtra("xcallgroup", callGroup);
        mActivity.startActivityForResult(intent, REQ_AGORA_VOICE);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The banner shows only for a loaded, enabled group whose mCallStatus is 1; in every other
     * case it is hidden. The caller must invoke this whenever the group state changes, because
     * nothing in this class refreshes the banner.
     */
    public void showVoiceTip() {
        if (mGroup != null
                && mGroup.isEnable()
                && 1 == mGroup.mCallStatus) {
            showNormalTip();
        } else {
            dismissTip();
        }
    }

    /**
     * Reports the banner's visibility directly from the view, so it reflects the last showVoiceTip
     * call.
     */
    public boolean TopViewIsVisible() {
        return mVoiceTipLl.getVisibility() == View.VISIBLE;
    }

    private void showNormalTip() {
        // The close-popup announcement event is posted only when the banner goes from hidden to
        // visible, so repeated refreshes do not post it again.
        if (mVoiceTipLl.getVisibility() != View.VISIBLE) {
            AnnouncementChangeEvent announcementChangeEvent = new AnnouncementChangeEvent();
            announcementChangeEvent.setClosePopup(true);
            BusProvider.postOnMain(announcementChangeEvent);
        }
        mVoiceTipLl.setVisibility(View.VISIBLE);
        PersonDetail call = Cache.getExtOrPerson(mGroup.mCallOrganizer);
        String tipStr;
        // Equal channels mean the user is already in this group's call, so the text reads going;
        // otherwise it reads to join. Both texts use the organizer's name when cached and generic
        // text when not, and they rely on getChannelId returning non-null.
        if (getAgora().getChannelId().equals(mGroup.channelId)) {
            tipStr = call == null ? AndroidUtils.s(R.string.voicemeeting_joined_tip) : AndroidUtils.s(R.string.voicemeeting_xx_going, call.name);
        } else {
            tipStr = call == null ? AndroidUtils.s(R.string.voicemeeting_to_join_tip) : AndroidUtils.s(R.string.voicemeeting_xx_to_join, call.name);
        }
        mVoiceTipTv.setText(tipStr);

    }

    private void dismissTip() {
        mVoiceTipLl.setVisibility(View.GONE);
    }

    /**
     * Only the banner registers this listener, so any click received here is a request to join the
     * group's running call.
     */
    @Override
    public void onClick(View v) {
        joinVoiceSession();
    }
}

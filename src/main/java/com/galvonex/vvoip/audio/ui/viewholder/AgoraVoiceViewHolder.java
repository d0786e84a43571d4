/*
 * Connects the voice call screen to the call presenter. The activity forwards its lifecycle,
 * back-press and activity-result calls here, and actions from the top, middle and bottom view
 * groups become presenter requests. The presenter reports back through the VoiceCallback and
 * InviteCallback methods, which update the view groups, the title bar and a tip line. The call
 * group from the launching intent, the host-mode flag and the meeting-or-call word are shared by
 * most methods. Every way of ending a session leads to onSessionFinish, which finishes the
 * presenter and then closes the activity with a result.
 */
package com.galvonex.vvoip.audio.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.activity.DialogActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.itemSource.AgoraItemSource;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.vvoip.audio.api.MediaEvent;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.audio.bean.XCallGroup;
import com.galvonex.vvoip.audio.model.AgoraModel;
import com.galvonex.vvoip.audio.model.AgoraPresenter;
import com.galvonex.vvoip.audio.ui.AgoraVoiceActivity;
import com.galvonex.vvoip.audio.utils.VoiceFloatBall;

import java.util.ArrayList;
import java.util.List;

/**
 * 声网-底层是语音；上层是会议
 */
public class AgoraVoiceViewHolder extends ITopView implements View.OnClickListener,
        AgoraPresenter.VoiceCallback, AgoraPresenter.InviteCallback {

    public static final String PARAM_KEY_HOST = "hostMode";
    public static final String PARAM_KEY_CREATOR = "creator";

    private AgoraVoiceActivity mActivity;
    private AgoraPresenter mAgoraPresenter;
    /**
     * Call group taken from the launching intent. onInviteToCall changes its groupId and
     * participantIds in place, and onSessionFinish sets its callStatus to 0.
     */
    private XCallGroup mCallGroup;
    /**
     * Last host-mode state the presenter reported. refreshMeetingStatus compares against it so the
     * toggle tip appears only on a change. Because it starts false, a first STATUS_HOST_SPEAK
     * shows the "opened" tip, but a first STATUS_FREE_SPEAK shows no tip.
     */
    private boolean mHostMode = false;
    /**
     * Word placed into user-facing strings. It starts as the meeting word, onCreateView picks
     * meeting or call from the group type, and resetGroupType forces it back to meeting.
     */
    private String mVoiceMeetingType;

    private AgoraBottomViewGroup mBottomViewGroup;
    private AgoraMidViewGroup mMidViewGroup;
    private AgoraTopViewGroup mTopViewGroup;

    public AgoraVoiceViewHolder(AgoraVoiceActivity activity) {
        mActivity = activity;
        // Null when the extra is missing. The lifecycle calls and isCallCreator check for it, but
        // most callbacks read it directly.
        mCallGroup = (XCallGroup) mActivity.getIntent().getSerializableExtra("xcallgroup");
        mVoiceMeetingType = AndroidUtils.s(R.string.voicetype_meeting);
        // The same object serves as both the voice callback and the invite callback, so every
        // presenter event lands in this class.
        mAgoraPresenter = new AgoraPresenter(this, this);

        // The middle and bottom groups receive the call group even when it is null; the top group
        // never gets it.
        mMidViewGroup = new AgoraMidViewGroup(mActivity, this, mCallGroup);
        mBottomViewGroup = new AgoraBottomViewGroup(mActivity, this, mCallGroup);
        mTopViewGroup = new AgoraTopViewGroup(mActivity, this);
    }

    /**
     * The presenter starts only with a call group, so a missing intent extra means no presenter
     * callbacks.
     */
    public void initVoiceApi() {
        if (mCallGroup != null) {
            mAgoraPresenter.start(mCallGroup);
        }
    }

    /**
     * 页面初始化
     */
    public void onCreateView() {
        // Without a call group, nothing is bound and a close dialog appears at once. Its OK button
        // runs onSessionFinish, and the message uses the meeting word set in the constructor.
        if (mCallGroup != null) {
            // isVoiceTypeMeeting reads mCallGroup without a null check, so it is safe to call here
            // only inside this branch.
            mVoiceMeetingType = isVoiceTypeMeeting() ? AndroidUtils.s(R.string.voicetype_meeting) :
                    AndroidUtils.s(R.string.voicetype_call);
            bindInitView();
            setupViewEvent();
        } else {
            showMtCloseTip(AndroidUtils.s(R.string.voicemeeting_meeting_finish, mVoiceMeetingType));
        }
    }

    public void onResumeView() {
        if (mCallGroup != null) {
            // The timer restarts from the presenter's call start time, so the shown duration
            // counts from the start of the call rather than from the resume.
            mTopViewGroup.startRecordTime(mAgoraPresenter.getCallStartTime());
        }
    }

    public void onRestartView() {
        // The result of the status check arrives later through the presenter callbacks, not as a
        // return value.
        mAgoraPresenter.checkMeetingStatus();
    }

    public void onDestroyView() {
        // The presenter is stopped even without a call group, but the timer is stopped only when
        // onResumeView could have started it.
        mAgoraPresenter.stop();
        if (mCallGroup != null) {
            mTopViewGroup.stopRecordTime();
        }
        mBottomViewGroup.hidePopWindow();
    }

    /**
     * The creator gets the More popup opened automatically once the window is attached; other
     * participants do not.
     */
    public void onAttachedToWindow() {
        //会议开始的时候，自动弹出[更多]menu
        if (isCallCreator()) {
            mBottomViewGroup.showMorePopWindow();
        }
    }

    private void bindInitView() {
        // The creator sees a close label and everyone else a leave label. The leave string gets an
        // empty first argument here, while onPersonJoinOrLeave reuses it with a person's name.
        mActivity.getTitleBar().setRightBtnText(isCallCreator() ?
                AndroidUtils.s(R.string.voicemeeting_close_meeting, mVoiceMeetingType) :
                AndroidUtils.s(R.string.voicemeeting_leave_meeting, "", mVoiceMeetingType));
        mActivity.getTitleBar().setTopTitle(isVoiceTypeMeeting() ? R.string.voicemeeting : R.string.voicecall);

        //list
        mMidViewGroup.bindInitView(isVoiceTypeMeeting());
        //menu
        mBottomViewGroup.bindInitView(isCallCreator(), isVoiceTypeMeeting());
        mTopViewGroup.bindInitView();
    }

    private void setupViewEvent() {
        mActivity.getTitleBar().setTopLeftClickListener(this);
        mActivity.getTitleBar().setTopRightClickListener(this);
        mBottomViewGroup.setupViewEvent();
        mTopViewGroup.setupViewEvent();
    }

    protected void tryShareFile() {
        // Sharing goes ahead only when the WPS check passes. The presenter then reports
        // STATUS_START_READY, which opens the file picker.
        if (WPSShareFileUtil.isWpsInstalled(mActivity, false)) {
            mAgoraPresenter.tryShareFile();
        }
    }

    protected void joinShare() {
        mAgoraPresenter.joinShare();
    }

    protected void onPersonClick(String personId, boolean isPersonMute) {
        // Tapping your own row toggles your own mute. Tapping someone else's row grants or revokes
        // speech only when you created the call and host mode is on; otherwise nothing happens.
        if (Me.get().isCurrentMe(personId)) {//自己
            mBottomViewGroup.handleMuteClick();
        } else {//或者创建人
            if (isCallCreator() && mHostMode) {
                mAgoraPresenter.grantPersonSpeak(personId, isPersonMute);
            }
        }
    }

    protected void msgRemindPerson(String person) {
        mAgoraPresenter.msgRemindPerson(person);
        // The toast appears right after the request call returns and does not depend on any later
        // result.
        ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_has_send_msg);
    }

    protected void phoneRemindPerson(String person) {
        mAgoraPresenter.phoneRemindPerson(person);
        ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_has_send_phone);
    }

    protected boolean isJoinChannel() {
        return mAgoraPresenter.isJoinChannel();
    }

    protected void changeSpeaker() {
        mAgoraPresenter.changeSpeaker();
    }

    protected void changeMute() {
        mAgoraPresenter.changeMute();
    }

    protected void changeHandUp() {
        mAgoraPresenter.changeHandUp();
    }

    protected void changeHostModel() {
        mAgoraPresenter.changeHostModel();
    }

    @Override
    public void onClick(View v) {
        // The left title button only hides the screen behind the floating ball, while the right
        // one runs the confirm-and-quit flow.
        switch (v.getId()) {
            case com.melvenix.lib.R.id.btn_left:
                hideMeeting();
                break;
            case com.melvenix.lib.R.id.btn_right:
                quitMeeting();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the tip line. showNormalTip posts it after 2000 ms and removes any pending copy
     * before each new tip, so an older timer never erases a newer tip.
     */
    private Runnable mRecoverNormalRun = new Runnable() {
        @Override
        public void run() {
            mTopViewGroup.showNormalTip("");
        }
    };

    public boolean isCallCreator() {
        // Returns false when there is no call group; otherwise it checks whether the current user
        // is the call creator.
        return mCallGroup != null && Me.get().isCurrentMe(mCallGroup.callCreator);
    }

    /**
     * Any group that is not single-type counts as a meeting. A non-null mCallGroup is required.
     */
    public boolean isVoiceTypeMeeting() {
        return !mCallGroup.isSingleType();
    }

    /**
     * Switches the screen to meeting wording and tells both view groups to reset. No code here
     * switches back to call wording.
     */
    private void resetGroupType() {
        //变为会议
        mVoiceMeetingType = AndroidUtils.s(R.string.voicetype_meeting);
        mActivity.getTitleBar().setTopTitle(R.string.voicemeeting);
        mActivity.getTitleBar().setRightBtnText(isCallCreator() ?
                AndroidUtils.s(R.string.voicemeeting_close_meeting, mVoiceMeetingType) :
                AndroidUtils.s(R.string.voicemeeting_leave_meeting, "", mVoiceMeetingType));
        mBottomViewGroup.resetGroupType();
        mMidViewGroup.resetGroupType();
    }

    private void refreshMeetingStatus(boolean hostMode) {
        // Example: mHostMode is false and hostMode is true, so the "opened" tip shows and the flag
        // becomes true. The same value again shows no tip, but all three groups still refresh.
        if (mHostMode != hostMode) {
            showNormalTip(AndroidUtils.s(hostMode ? R.string.voicemeeting_host_open_host_mode : R.string.voicemeeting_host_close_host_mode));
        }
        mHostMode = hostMode;

        mBottomViewGroup.refreshMeetingStatus(mHostMode);
        mTopViewGroup.refreshMeetingStatus(mHostMode);
        mMidViewGroup.refreshMeetingStatus(mHostMode);
    }

    @Override
    public void onShareStatusChange(AgoraModel.ShareStatus status, Object... params) {
        switch (status) {
            case STATUS_START_FAILED:
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_start_share_failed);
                break;
            case STATUS_JOIN_FAILED:
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_join_share_failed);
                break;
            case STATUS_START_READY:
                gotoSelectShareFile();
                break;
            case STATUS_START_SUCCESS:
                // For STATUS_START_SUCCESS, params[0] is read as the tip text and params[1] as the
                // sharer's id; both are cast from Object without checks.
                showShareTip(true, (String) params[0]);
                //自动打开wps文档
                if (WPSShareFileUtil.ENABLE_WPS_SHARE && !Me.get().isCurrentMe((String) params[1])) {
                    Intent intent = new Intent(mActivity, DialogActivity.class);
                    intent.putExtra("share_file_person_id", (String) params[1]);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
                break;
            case STATUS_STOP:
                showShareTip(false, "");
                break;
            default:
                break;
        }
    }

    private void gotoSelectShareFile() {
        // The picker is marked as a WPS share; onActivityResult reads the chosen file from the
        // "extra_share_file" extra.
        Intent i = new Intent(mActivity, MyFileActivity.class);
        i.putExtra("titleName", AndroidUtils.s(R.string.share_file_tile));
        i.putExtra("wpsShare", true);
        // Request code REQ_SHAREFILE_INFO must match the share-file case in onActivityResult.
        mActivity.startActivityForResult(i, AgoraVoiceActivity.REQ_SHAREFILE_INFO);
    }

    @Override
    public void onSpeakerStatusChange(boolean isSpeaker) {
        mBottomViewGroup.refreshSpeakerUI(isSpeaker);
    }

    @Override
    public void onMicStatusChange(boolean isMute, boolean isByMe) {
        mBottomViewGroup.refreshMuteUI(isMute);
        // isByMe false means someone else changed your microphone, so a host tip explains it.
        if (!isByMe) {//主持人操作
            showNormalTip(isMute ? R.string.voicemeeting_host_close_your_mic : R.string.voicemeeting_host_open_your_mic);
        }
        // The updated row is the id Me resolves from the call creator, with status 1 for muted and
        // 0 for unmuted.
        mMidViewGroup.refreshPersonStatus(Me.get().getIdByCallOrganizer(mCallGroup.callCreator), isMute ? 1 : 0);
    }

    @Override
    public void onHandUpStatusChange(boolean isHandUp) {
        mBottomViewGroup.refreshHandUpUI(isHandUp);
    }

    @Override
    public void onMeetingStatusChange(AgoraModel.MeetingStatus status) {
        switch (status) {
            case STATUS_FAILED:
                showNormalTip(AndroidUtils.s(R.string.voicemeeting_join_xx_failed, mVoiceMeetingType));
                break;
            case STATUS_JOINED:
                showNormalTip(AndroidUtils.s(R.string.voicemeeting_join_xx_success, mVoiceMeetingType));
                // A creator who is alone gets a waiting tip that replaces the join tip right away.
                // With auto-recover off, the join tip's pending clear is removed, so the waiting
                // tip stays until another tip replaces it.
                if (isCallCreator() && mMidViewGroup.getPersonSourceList().size() == 1) {
                    showNormalTip(R.string.voicemeeting_waiting_others, false);
                }
                break;
            case STATUS_HOST_SPEAK:
                refreshMeetingStatus(true);
                break;
            case STATUS_FREE_SPEAK:
                refreshMeetingStatus(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAgoraPersonListGet(List<VvoipPerson> personList, List<String> handUpList, List<String> muteList) {
        mMidViewGroup.onAgoraPersonListGet(personList, handUpList, muteList);
    }

    @Override
    public void onPersonJoinOrLeave(VvoipPerson person, boolean isJoined, boolean isMute, boolean isHandUp) {
        // Rows are added or removed by account, and the list is refreshed in both cases. The leave
        // tip reuses the title button's leave string with the person's name filled in.
        if (isJoined) {
            showNormalTip(AndroidUtils.s(R.string.voicemeeting_join_meeting, person.personDetail.name, mVoiceMeetingType));
            mMidViewGroup.addPerson(person.account, new AgoraItemSource(person, isMute, isHandUp));
        } else {
            showNormalTip(AndroidUtils.s(R.string.voicemeeting_leave_meeting, person.personDetail.name, mVoiceMeetingType));
            mMidViewGroup.removePerson(person.account);
        }
        mMidViewGroup.notifyDataSetChanged();
    }

    @Override
    public void onVolumeSpeakers(List<MediaEvent.Speaker> updateSpeakers) {
        mMidViewGroup.onVolumeSpeakers(updateSpeakers);
    }

    @Override
    public void onPersonStatusChange(VvoipPerson person, int status) {
        // Every participant's list row updates, but only the creator sees tips. Status 2 shows
        // that person's request to speak, and any other status clears the tip line with no timer.
        mMidViewGroup.refreshPersonStatus(person.account, status);
        if (isCallCreator()) {
            if (status == 2) {
                showNormalTip(AndroidUtils.s(R.string.voicemeeting_xx_request_speak, person.personDetail.name));
            } else {
                showNormalTip("", false);
            }
        }
    }

    @Override
    public void onParticipantIdsGet(List<String> personIds) {
        mMidViewGroup.onParticipantIdsGet(personIds);
        mBottomViewGroup.onParticipantIdsGet(personIds);
        // Example: three ids switch the screen to meeting mode; null, one or two ids leave the
        // type unchanged.
        if (personIds != null && personIds.size() > 2) {
            resetGroupType();
        }
    }

    //------------------------------------加人回调
    @Override
    public void onInviteToCall(boolean isInviteSuccess, XCallGroup callGroup) {
        // On success, the returned groupId and participantIds are copied into the existing call
        // group so its other fields stay the same. Fetching the ids again leads to
        // onParticipantIdsGet, which may switch to meeting mode.
        if (isInviteSuccess && callGroup != null) {
            //改变变量
            mCallGroup.groupId = callGroup.groupId;
            mCallGroup.participantIds = callGroup.participantIds;

            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.select_voice_participant_success);
            mAgoraPresenter.getParticipantIds(mCallGroup);
        }
    }

    private void showLoadingDialog(boolean isShow, String msg) {
        // Uses the shared LoadingDialog instance; msg is ignored when hiding.
        if (isShow) {
            LoadingDialog.getInstance().showLoading(mActivity, msg);
        } else {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    //悬浮窗显示
    public void showFloatBall() {
        // Passes the current call group and the elapsed duration from the top group to the
        // floating ball.
        VoiceFloatBall.get().showFloatBall(mCallGroup, mTopViewGroup.getMeetingDuration());
    }

    public void onBackPressed() {
        // Back first closes an open popup menu; the meeting is hidden only when closePopMenu
        // returns false.
        if (!mBottomViewGroup.closePopMenu()) {
            hideMeeting();
        }
    }

    private void hideMeeting() {
        TrackUtil.traceEvent("voice_hide");
        showFloatBall();
        // Finishes without setting a result, unlike onSessionFinish.
        mActivity.finish();
    }

    private void quitMeeting() {
        // The creator can only confirm closing the whole meeting. Non-creators get one of two
        // dialogs depending on how many participants remain.
        if (isCallCreator()) {//主持人
            DialogFactory.showMyDialog2Btn(mActivity, "", AndroidUtils.s(R.string.voicemeeting_close_tip, mVoiceMeetingType),
                    AndroidUtils.s(R.string.btn_dialog_cancel),
                    null,
                    AndroidUtils.s(R.string.btn_dialog_ok),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            TrackUtil.traceEvent("voice_end");
                            mAgoraPresenter.closeMeeting();
                        }
                    });

        } else {
            // When only you remain, the dialog offers leave (closeSession false) or close
            // (closeSession true). Both show a loading dialog that onSessionFinish dismisses.
            if (mMidViewGroup.getPersonSourceList().size() == 1) {//只有自己了
                DialogFactory.showMyDialog3Btn(mActivity, "", AndroidUtils.s(R.string.voicemeeting_whether_leave_or_close, mVoiceMeetingType),
                        AndroidUtils.s(R.string.btn_dialog_cancel),
                        null,
                        AndroidUtils.s(R.string.voicemeeting_leave),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                showLoadingDialog(true, AndroidUtils.s(R.string.voicemeeting_waitting_leave, mVoiceMeetingType));
                                TrackUtil.traceEvent("voice_quit");
                                mAgoraPresenter.closeSession(false);
                            }
                        },
                        AndroidUtils.s(R.string.voicemeeting_close),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                showLoadingDialog(true, AndroidUtils.s(R.string.voicemeeting_waitting_leave, mVoiceMeetingType));
                                TrackUtil.traceEvent("voice_quit");
                                mAgoraPresenter.closeSession(true);
                            }
                        });
            } else {
                //离开
                DialogFactory.showMyDialog2Btn(mActivity, "", AndroidUtils.s(R.string.voicemeeting_whether_leave, mVoiceMeetingType),
                        AndroidUtils.s(R.string.btn_dialog_cancel),
                        null,
                        AndroidUtils.s(R.string.voicemeeting_leave),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                TrackUtil.traceEvent("voice_quit");
                                // Unlike the single-person case, no loading dialog is shown before
                                // closing the session.
                                mAgoraPresenter.closeSession(false);
                            }
                        });
            }
        }
    }

    @Override
    public void onSessionStatusChange(AgoraModel.SessionStatus msgType, String person) {
        // When the creator quits, this client closes its own session with true. Each other handled
        // type shows a close dialog whose OK button runs onSessionFinish(true).
        switch (msgType) {
            case TYPE_CREATER_QUIT_MT:
                mAgoraPresenter.closeSession(true);
                break;
            case TYPE_ALREADY_LEAVE_MT:
                showMtCloseTip(AndroidUtils.s(R.string.voicemeeting_already_leave_tip, mVoiceMeetingType));
                break;
            case TYPE_DISCONN_TICKSS:
                showMtCloseTip(AndroidUtils.s(R.string.voicemeeting_leave_by_network, mVoiceMeetingType));
                break;
            case TYPE_LOGOUT_TICKSS:
                showMtCloseTip(AndroidUtils.s(R.string.voicemeeting_login_other));
                break;
            case TYPE_SS_CLOSED_BY_OTHER:
                showMtCloseTip(AndroidUtils.s(R.string.voicemeeting_person_close_meeting, person, mVoiceMeetingType));
                break;
            case TYPE_SS_CLOSED:
                showMtCloseTip(AndroidUtils.s(R.string.voicemeeting_meeting_finish, mVoiceMeetingType));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkQuality(int quality) {
        // Quality values of 3 and above show the network warning; for example 2 hides it and 4
        // shows it.
        if (quality >= 3) {
            mTopViewGroup.showNetWorkTip(true);
        } else {
            mTopViewGroup.showNetWorkTip(false);
        }
    }

    /**
     * These overloads turn resource ids into text and make auto-recover the default; all of them
     * end in the two-argument String version.
     */
    private void showNormalTip(String msg) {
        showNormalTip(msg, true);
    }

    private void showNormalTip(int msgId) {
        showNormalTip(AndroidUtils.s(msgId), true);
    }

    private void showNormalTip(int msgId, boolean isAutoRecover) {
        showNormalTip(AndroidUtils.s(msgId), isAutoRecover);
    }

    private void showNormalTip(String msg, boolean isAutoRecover) {
        // Removing the pending clear before showing a new tip keeps an earlier timer from erasing
        // this message early.
        mActivity.getUIHandler().removeCallbacks(mRecoverNormalRun);
        mTopViewGroup.showNormalTip(msg);
        if (isAutoRecover) {
            mActivity.getUIHandler().postDelayed(mRecoverNormalRun, 2000);
        }
    }

    private void showShareTip(boolean isShow, String msg) {
        mTopViewGroup.showSharePptTip(isShow, msg);
    }

    private void showMtCloseTip(String tips) {
        // A single-button dialog; its OK button leads to onSessionFinish(true) whatever message
        // was shown.
        DialogFactory.showMyDialog1Btn(mActivity, AndroidUtils.s(R.string.voicemeeting_tip), tips,
                AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        onSessionFinish(true);
                    }
                });
    }

    @Override
    public void onSessionFinish(boolean isSuccess) {
        // Any loading dialog from quitMeeting is dismissed first. The Agora session is finished
        // only when a call group exists.
        showLoadingDialog(false, null);
        if (mCallGroup != null) {
            mAgoraPresenter.finishAgora();
        }
        Intent intent = new Intent();
        if (isSuccess) {
            intent.putExtra("mCallStatus", 0);
            if (mCallGroup != null) {
                mCallGroup.callStatus = 0;
            }
        }
        // The result is always RESULT_OK. The mCallStatus extra of 0 is added only when isSuccess
        // is true.
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both person pickers return their selection through the IntentExtraData instance, not
        // through data, and it is cleared even when empty. resultCode is never checked.
        switch (requestCode) {
            case AgoraVoiceActivity.REQ_SELECT_GROUP_VOICE_MEETING: {
                // Unchecked cast of the shared extra; null or an empty list skips the invite.
                List<PersonDetail> personDetailList = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                if (personDetailList != null && personDetailList.size() > 0) {
                    List<String> personIds = new ArrayList<>();
                    for (PersonDetail detail : personDetailList) {
                        personIds.add(detail.id);
                    }
                    mAgoraPresenter.invitePersonToCall(mCallGroup.channelId, mCallGroup.groupId, personIds);
                }
                IntentExtraData.getInstance().clear();
                break;
            }
            case AgoraVoiceActivity.REQ_SELECT_VOICE_MEETING: {
                List<PersonDetail> personList = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                if (personList != null && personList.size() > 0) {
                    List<String> personIds = new ArrayList<>();
                    for (PersonDetail detail : personList) {
                        personIds.add(detail.id);
                    }
                    // Unlike REQ_SELECT_GROUP_VOICE_MEETING, this passes whether the call is single-type, along with the
                    // ids.
                    mAgoraPresenter.invitePersonToGroup(mCallGroup.channelId, mCallGroup.groupId, mCallGroup.isSingleType(), personIds);
                }
                IntentExtraData.getInstance().clear();
                break;
            }
            case AgoraVoiceActivity.REQ_SHAREFILE_INFO:
                //开始分享文件
                if (data != null) {
                    // Starts sharing the file path returned by the picker started in
                    // gotoSelectShareFile; a cancelled picker with no data does nothing.
                    mAgoraPresenter.startShareFile(data.getStringExtra("extra_share_file"));
                }
                break;
            default:
                break;
        }
    }
}

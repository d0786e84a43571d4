/*
 * Connects a call screen to three models: AgoraModel runs the media channel, XCallGroupModel the
 * server-side call session, and CallParticipantModel the participant list and invitations. UI
 * actions are forwarded to these models. The presenter registers itself as the callback of
 * AgoraModel and CallParticipantModel and relays their events to VoiceCallback or InviteCallback.
 * start initializes AgoraModel with the call, and the later session calls read the channel id from
 * it. When the current user created the call, meeting-mode changes are also written back to the
 * server as a mic type.
 */
package com.galvonex.vvoip.audio.model;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.vvoip.audio.api.MediaEvent;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.audio.bean.XCallGroup;

import java.util.List;

public class AgoraPresenter implements AgoraModel.Callback,
        CallParticipantModel.Callback {

    private AgoraModel mAgoraMode;
    private XCallGroupModel mXCallModel;
    private CallParticipantModel mCallParticipantModel;
    /**
     * Called for every relayed AgoraModel event without a null check, unlike mInviteCallback, so
     * it must be non-null by the time events arrive.
     */
    private VoiceCallback mVoiceCallback;
    /**
     * May be null; invitation results and participant ids are then dropped.
     */
    private InviteCallback mInviteCallback;

    public AgoraPresenter(VoiceCallback voiceCallback, InviteCallback inviteCallback) {
        mAgoraMode = new AgoraModel(this);
        mXCallModel = new XCallGroupModel();
        mCallParticipantModel = new CallParticipantModel(this);
        mVoiceCallback = voiceCallback;
        mInviteCallback = inviteCallback;
    }

    protected VoiceCallback getCallback() {
        return mVoiceCallback;
    }

    protected AgoraModel getAgoraMode() {
        return mAgoraMode;
    }

    /**
     * Requests participant ids first, then initializes AgoraModel, then joins the server session
     * with the channel id read after init. Any exception is printed and swallowed, so later steps
     * are skipped and no callback hears of it.
     */
    public void start(XCallGroup call) {
        try {
            getParticipantIds(call);
            getAgoraMode().init(call);
            mXCallModel.joinSession(getAgoraMode().getChannalId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getParticipantIds(XCallGroup call) {
        mCallParticipantModel.getParticipantIds(call);
    }

    public void msgRemindPerson(String channalId) {
        mCallParticipantModel.msgRemindPerson(channalId);
    }

    public void phoneRemindPerson(String channalId) {
        mCallParticipantModel.phoneRemindPerson(channalId);
    }

    public void stop() {
        getAgoraMode().unInit();
    }

    public void checkMeetingStatus() {
        getAgoraMode().checkMeetingStatus();
    }

    public void tryShareFile() {
        getAgoraMode().tryShareFile();
    }

    public void startShareFile(String path) {
        getAgoraMode().startShareFile(path);
    }

    public void joinShare() {
        getAgoraMode().joinShare();
    }

    public void changeHostModel() {
        getAgoraMode().changeHostMode();
    }

    public void changeMute() {
        getAgoraMode().changeMicStatus();
    }

    public void changeSpeaker() {
        getAgoraMode().changeSpeakerStatus();
    }

    public void changeHandUp() {
        getAgoraMode().changeHandUpStatus();
    }

    public void grantPersonSpeak(String account, boolean allow) {
        getAgoraMode().grantPersonSpeak(account, allow);
    }

    public long getCallStartTime() {
        return getAgoraMode().getCallStartTime();
    }

    public void finishAgora() {
        getAgoraMode().finishAgoraShare();
    }

    public void closeMeeting() {
        getAgoraMode().closeMeeting();
    }

    public boolean isJoinChannel() {
        return getAgoraMode().isJoinChannel();
    }

    /**
     * Leaves the media channel and quits the server session first. With closeSe true it also asks
     * the server to close the call and reports the server's success flag. Otherwise it reports
     * false at once, so onSessionFinish(true) means the close call succeeded.
     */
    public void closeSession(boolean closeSe) {
        getAgoraMode().leaveChannle();
        mXCallModel.quitSession(getAgoraMode().getChannalId());
        if (closeSe) {
            mXCallModel.closeVoiceCall(getAgoraMode().getChannalId(), new XCallGroupModel.Callback2() {
                @Override
                public void onCallback(boolean success) {
                    getCallback().onSessionFinish(success);
                }
            });
        } else {
            getCallback().onSessionFinish(false);
        }
    }

    public void invitePersonToCall(String content, String callId, List<String> personIds) {
        mCallParticipantModel.invitePersonToCall(content, callId, personIds);
    }

    public void invitePersonToGroup(String content, String groupId, boolean isSingleGroup, List<String> personIds) {
        mCallParticipantModel.invitePersonToGroup(content, groupId, isSingleGroup, personIds);
    }

    @Override
    public void onInviteToMeeting(boolean success, XCallGroup call) {
        if (mInviteCallback != null) {
            mInviteCallback.onInviteToCall(success, call);
        }
    }

    @Override
    public void onPersonListGet(CallParticipantModel.PersonStatus type, Object obj) {
        // Only STATUS_ALL_PARTICIPANT results go on, with obj cast unchecked to a list of ids;
        // other statuses are ignored here.
        if (CallParticipantModel.PersonStatus.STATUS_ALL_PARTICIPANT == type && mInviteCallback != null) {
            mInviteCallback.onParticipantIdsGet((List<String>) obj);
        }
    }

    @Override
    public void onShareStatusChange(AgoraModel.ShareStatus status, Object... obj) {
        // obj is already an Object[], so Java passes it as the varargs array itself rather than
        // wrapping it in another array.
        getCallback().onShareStatusChange(status, obj);
    }

    @Override
    public void onMicStatusChange(boolean isMute, boolean isFromSDK) {
        getCallback().onMicStatusChange(isMute, isFromSDK);
    }

    @Override
    public void onSpeakerStatusChange(boolean isOpen) {
        getCallback().onSpeakerStatusChange(isOpen);
    }

    @Override
    public void onHandUpStatusChange(boolean isHandUp) {
        getCallback().onHandUpStatusChange(isHandUp);
    }

    @Override
    public void onMeetingStatusChange(AgoraModel.MeetingStatus type) {
        // The UI hears the change first. Only the call's creator writes it back: host-speak sends
        // mic type 2 (MUTY_TYPE), free-speak sends 0, and any other status sends nothing. The null
        // callback discards the server result.
        getCallback().onMeetingStatusChange(type);
        if (Me.get().isCurrentMe(getAgoraMode().getCallCreator())) {
            if (AgoraModel.MeetingStatus.STATUS_HOST_SPEAK == type) {
                mXCallModel.changeVoiceCallMicType(getAgoraMode().getChannalId(), XCallGroup.MUTY_TYPE, null);
            } else if (AgoraModel.MeetingStatus.STATUS_FREE_SPEAK == type) {
                mXCallModel.changeVoiceCallMicType(getAgoraMode().getChannalId(), 0, null);
            }
        }
    }

    @Override
    public void onPersonJoinOrLeave(VvoipPerson person, boolean isJoin,
                                    boolean isExclusive, boolean isMe) {
        getCallback().onPersonJoinOrLeave(person, isJoin, isExclusive, isMe);
    }

    @Override
    public void onPersonStatusChange(VvoipPerson person, int status) {
        getCallback().onPersonStatusChange(person, status);
    }

    @Override
    public void onAgoraPersonListGet(List<VvoipPerson> allPersion,
                                     List<String> handUp, List<String> unmute) {
        getCallback().onAgoraPersonListGet(allPersion, handUp, unmute);
    }

    @Override
    public void onSessionStatusChange(AgoraModel.SessionStatus type, String msgParamter) {
        getCallback().onSessionStatusChange(type, msgParamter);
    }

    @Override
    public void onNetworkQuality(int quality) {
        getCallback().onNetworkQuality(quality);
    }

    @Override
    public void onVolumeSpeakers(List<MediaEvent.Speaker> speakers) {
        getCallback().onVolumeSpeakers(speakers);
    }

    /**
     * Implemented by the call screen to receive channel, session, meeting, person, network and
     * device-state events relayed from the models.
     */
    public interface VoiceCallback {

        void onSessionFinish(boolean isClose);

        void onShareStatusChange(AgoraModel.ShareStatus status, Object... obj);

        void onMeetingStatusChange(AgoraModel.MeetingStatus type);

        void onPersonJoinOrLeave(VvoipPerson person, boolean isJoin, boolean isExclusive, boolean isMe);

        void onAgoraPersonListGet(List<VvoipPerson> allPersion, List<String> handUpIdList,
                                  List<String> unMuteIdList);

        void onPersonStatusChange(VvoipPerson person, int type);

        void onSessionStatusChange(AgoraModel.SessionStatus status, String msgParamter);

        void onNetworkQuality(int neworkQuality);

        void onVolumeSpeakers(List<MediaEvent.Speaker> speakers);

        void onMicStatusChange(boolean isMute, boolean isExclusive);

        void onSpeakerStatusChange(boolean isOpen);

        void onHandUpStatusChange(boolean isHandUp);
    }

    /**
     * Receives invitation results and the full participant id list.
     */
    public interface InviteCallback {
        void onInviteToCall(boolean success, XCallGroup call);

        void onParticipantIdsGet(List<String> ids);
    }
}

/*
 * Connects a voice-meeting screen to the AgoraManager singleton: user actions become AgoraManager
 * calls, and meeting state is reported back through the Callback interface. init registers this
 * object on the Otto bus, binds the call group, installs the file-share listener and restores
 * share state; unInit removes the bus registration and the share listener. Login, join, message,
 * media and channel events arrive in @Subscribe methods, which switch on integer type codes.
 * Participants live in a concurrent map keyed by account. Person details are looked up on new
 * threads, and the results reach the callback on the Android main thread.
 */
package com.galvonex.vvoip.audio.model;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.squareup.otto.Subscribe;
import com.galvonex.vvoip.audio.api.AgoraManager;
import com.galvonex.vvoip.audio.api.AgoraMessage;
import com.galvonex.vvoip.audio.api.ChannelEvent;
import com.galvonex.vvoip.audio.api.JoinEvent;
import com.galvonex.vvoip.audio.api.LoginEvent;
import com.galvonex.vvoip.audio.api.MediaEvent;
import com.galvonex.vvoip.audio.api.MessageEvent;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.audio.bean.XCallGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the state for one meeting screen; getChannalId and getCallCreator read mCallGroup, so init
 * must run before them.
 */
public class AgoraModel {
    /**
     * Values passed to onMeetingStatusChange; the two speak modes come from
     * AgoraManager.isHostMode in initAgora, and from the meeting type of channel messages, where
     * type 2 selects STATUS_HOST_SPEAK.
     */
    public enum MeetingStatus {
        STATUS_RECONNECTING,   //重连中
        STATUS_RE_CONNECTED, //重连成功
        STATUS_JOINED,      //加入会议
        STATUS_FAILED,       //加入失败
        STATUS_HOST_SPEAK,  //独占模式
        STATUS_FREE_SPEAK,    //自由模式
    }
    /**
     * Every one of these is reported together with mCreatorName, which stays empty until the
     * creator's PersonDetail has been found in the cache.
     */
    public enum SessionStatus {
        TYPE_CREATER_QUIT_MT,   //发起人退出会议
        TYPE_ALREADY_LEAVE_MT,  //已离开会议
        TYPE_DISCONN_TICKSS,
        TYPE_LOGOUT_TICKSS,
        TYPE_SS_CLOSED_BY_OTHER,   //关闭会议
        TYPE_SS_CLOSED,   //关闭会议
    }

    /**
     * STATUS_START_SUCCESS is always sent with two extra args, a display text and the sharer's
     * account; the other values are sent with none.
     */
    public enum ShareStatus{
        STATUS_START_FAILED,
        STATUS_START_READY,
        STATUS_START_SUCCESS,
        STATUS_STOP,
        STATUS_JOIN_FAILED
    }

    /**
     * Results of the background person lookups reach these methods on the Android main thread;
     * bus-driven calls arrive on whatever thread Otto posts on.
     */
    public interface Callback {
        void onHandUpStatusChange(boolean handup);
        void onMicStatusChange(boolean mute,boolean bMySelf);
        void onSpeakerStatusChange(boolean bOpen);
        void onVolumeSpeakers(List<MediaEvent.Speaker> allSpeakers);
        void onSessionStatusChange(SessionStatus status,String creatorName);
        void onMeetingStatusChange(MeetingStatus status);
        void onPersonJoinOrLeave(VvoipPerson person, boolean bJoin, boolean mute, boolean handup);
        /**
         * status is either a person-message status (2 or 3), passed through, or, from mute events,
         * 1 for muted and 0 for unmuted.
         */
        void onPersonStatusChange(VvoipPerson person, int status);
        void onAgoraPersonListGet(List<VvoipPerson> allPersonList,
                                  List<String> handUpAccountList, List<String> muteAccountList);
        void onShareStatusChange(ShareStatus status,Object...args);
        void onNetworkQuality(int mQuality);
    }

    private Callback mCallback;
    /**
     * Known participants keyed by account; written on worker threads by onPersonJoin and
     * addAgoraPerson and read on the main thread.
     */
    private Map<String, VvoipPerson> mAgoraPersonMap = new ConcurrentHashMap<>();
    /**
     * Set only by initAgora, and reused by reInitAgora.
     */
    private XCallGroup mCallGroup;
    /**
     * Set on an account mismatch or on certain login results; reInitAgora clears it and reruns
     * initAgora once.
     */
    private boolean mBRelogin = false;
    /**
     * Set only by refreshShareFileStatus; a finish-share message stops the share UI only when its
     * account equals this value.
     */
    private String mSharingAccount = "";
    /**
     * Set only inside getPersonDetail, when the creator's details are found.
     */
    private String mCreatorName = "";

    public AgoraModel(Callback callback) {
        this.mCallback = callback;
    }

    private AgoraManager getAgora() {
        return AgoraManager.getInstance();
    }

    private Callback getCallback() {
        return mCallback;
    }

    /**
     * Judged by Me.isCurrentMe against the creator account.
     */
    private boolean isOrganizer() {
        return Me.get().isCurrentMe(getCallCreator());
    }

    /**
     * Exact, case-sensitive match, unlike the case-insensitive account check in initAgora.
     */
    private boolean isOrganizer(String account) {
        return getCallCreator().equals(account);
    }

    public String getChannalId() {
        return mCallGroup.channelId;
    }

    public String getCallCreator() {
        return mCallGroup.callCreator;
    }

    private void registAgoraEvent() {
        BusProvider.register(this);
    }
    private void unRegistAgoraEvent() {
        BusProvider.unregister(this);
    }

    /**
     * Registering first lets bus events posted during initAgora's login or join reach this object;
     * initWPSShare runs last because resumeShare needs the channel id from the mCallGroup that
     * initAgora has just set.
     */
    public void init(XCallGroup callGroup) {
        registAgoraEvent();
        initAgora(callGroup);
        initWPSShare();
    }
    /**
     * Only detaches listeners; it neither leaves the channel nor logs out.
     */
    public void unInit() {
        unRegistAgoraEvent();
        WPSShareFileUtil.get().setListener(null);
    }

    /**
     * Relays share outcomes to the callback. On start and stop, it also tells the channel through
     * AgoraManager, using the current user's organizer-scoped id. resumeShare then restores the
     * share UI for this channel.
     */
    private void initWPSShare() {
        WPSShareFileUtil.get().setListener(new WPSShareFileUtil.OnSharePlayListener() {
            @Override
            public boolean onShareSuccess(String groupId, String code, String server) {
                // Records the current user as the sharer, so later joinShare and resumeShare calls
                // treat this user as sharing.
                WPSShareFileUtil.get().setSharePersonId(
                        Me.get().getIdByCallOrganizer(getCallCreator()));
                getCallback().onShareStatusChange(ShareStatus.STATUS_START_SUCCESS,
                        AndroidUtils.s(R.string.me_is_share_file),
                        WPSShareFileUtil.get().getSharePersonId());
                // Broadcasts the share code and server to the channel.
                getAgora().sendShareCode(Me.get().getIdByCallOrganizer(getCallCreator()),code,server);
                return true;
            }
            @Override
            public boolean onShareStop(String groupId, WPSShareFileUtil.ShareInfo myInfo) {
                // Clearing the sharer id means resumeShare and joinShare no longer see this user
                // as sharing.
                WPSShareFileUtil.get().setSharePersonId("");
                getCallback().onShareStatusChange(ShareStatus.STATUS_STOP);
                getAgora().sendFinishShare(
                        Me.get().getIdByCallOrganizer(getCallCreator()),myInfo);
                return true;
            }
            @Override
            public void onStartFailed(Exception e) {
                getCallback().onShareStatusChange(ShareStatus.STATUS_START_FAILED);
            }
            @Override
            public void onJoinFailed(Exception e) {
                getCallback().onShareStatusChange(ShareStatus.STATUS_JOIN_FAILED);
            }
        });
        resumeShare();
    }

    /**
     * Returns at once when sharing is disabled, leaving the UI as it is. If share info exists for
     * this channel, the recorded sharer's name is resolved. Otherwise, if the current user is the
     * recorded sharer, success is reported with the self text; if not, STATUS_STOP is reported.
     */
    private void resumeShare() {
        if(!WPSShareFileUtil.ENABLE_WPS_SHARE) return;
        WPSShareFileUtil.ShareInfo shareInfo = WPSShareFileUtil.get().getShareInfo(getChannalId());
        if(shareInfo != null) {
            refreshShareFileStatus(WPSShareFileUtil.get().getSharePersonId());
        } else if(Me.get().isCurrentMe(WPSShareFileUtil.get().getSharePersonId())) {
            getCallback().onShareStatusChange(ShareStatus.STATUS_START_SUCCESS,
                    AndroidUtils.s(R.string.me_is_share_file),
                    WPSShareFileUtil.get().getSharePersonId());
        } else  {
            getCallback().onShareStatusChange(ShareStatus.STATUS_STOP);
        }
    }

    /**
     * If share info exists for the channel, this joins that share. Otherwise it tries to return to
     * this user's own share. Only if backToSharePlay returns false does it report
     * STATUS_START_READY, after which startShareFile can begin a new share.
     */
    public void tryShareFile(){
        TrackUtil.traceEvent("fileshare_open");
        if (WPSShareFileUtil.get().getShareInfo(getChannalId()) != null){
            WPSShareFileUtil.get().joinSharePlay();
        }else if (!WPSShareFileUtil.get().backToSharePlay()){
            getCallback().onShareStatusChange(ShareStatus.STATUS_START_READY);
            TrackUtil.traceEvent("msg_myfile");
        }
    }
    public void startShareFile(String fromPath){
        WPSShareFileUtil.get().startSharePlay(fromPath);
    }

    /**
     * If the current user is the sharer, this returns to that share, or reports STATUS_STOP when
     * backToSharePlay returns false. Otherwise it joins the channel's share if share info exists,
     * or reports STATUS_STOP. The channel id here comes from AgoraManager rather than mCallGroup.
     */
    public void joinShare(){
        TrackUtil.traceEvent("fileshare_permanent");
        if (Me.get().isCurrentMe(WPSShareFileUtil.get().getSharePersonId())){
            if(!WPSShareFileUtil.get().backToSharePlay()){
                getCallback().onShareStatusChange(ShareStatus.STATUS_STOP);
            }
        }else{
            WPSShareFileUtil.ShareInfo info = WPSShareFileUtil.get()
                    .getShareInfo(AgoraManager.getInstance().getChannelId());
            if (info == null){
                getCallback().onShareStatusChange(ShareStatus.STATUS_STOP);
            }else{
                WPSShareFileUtil.get().joinSharePlay();
            }
        }
    }

    /**
     * An empty account returns before mSharingAccount changes. The name is looked up on a new
     * thread and STATUS_START_SUCCESS is reported on the main thread. A missing PersonDetail is
     * replaced by a new empty one, so the subscriber still runs. If the lookup throws, nothing is
     * emitted and no status is reported.
     */
    private void refreshShareFileStatus(final String account) {
        if(TextUtils.isEmpty(account)) return;
        mSharingAccount = account;
        Observable.create(new ObservableOnSubscribe<PersonDetail>() {
            @Override
            public void subscribe(ObservableEmitter<PersonDetail> e) throws Exception {
                try {
                    PersonDetail p = getPersonDetail(account);
                    if(p != null) {
                        e.onNext(p);
                    } else {
                        e.onNext(new PersonDetail());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    // Completing in finally ends the stream whether or not the lookup threw.
                    e.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonDetail>() {
                    @Override
                    public void accept(PersonDetail p) throws Exception {
                        // A null name selects the text without a name.
                        if(p.name != null) {
                            getCallback().onShareStatusChange(ShareStatus.STATUS_START_SUCCESS,
                                    AndroidUtils.s(R.string.xx_is_share_file, p.name), account);
                        } else {
                            getCallback().onShareStatusChange(ShareStatus.STATUS_START_SUCCESS,
                                    AndroidUtils.s(R.string.someone_is_share_file), account);
                        }
                    }
                });
    }

    public void finishAgoraShare() {
        WPSShareFileUtil.get().finishAgoraShare(getChannalId());
    }
    /**
     * The flag is cleared before the call because initAgora can set it again on an account
     * mismatch; each set of the flag gives at most one rerun.
     */
    private void reInitAgora(){
        if(mBRelogin) {
            mBRelogin = false;
            initAgora(mCallGroup);
        }
    }
    public void checkMeetingStatus(){
        if (!isJoinChannel()) {
            getCallback().onSessionStatusChange(SessionStatus.TYPE_ALREADY_LEAVE_MT,mCreatorName);
        }
    }
    /**
     * Binds the group to AgoraManager, then pushes hand-up and speak-mode state. If not logged in,
     * it logs in as the current user and mutes the mic for non-organizers, leaving the organizer
     * unmuted. If logged in under another account, it logs out and sets mBRelogin, so a later
     * login event of type 0 or -1 reinitialises. If logged in under this account, it rejoins if
     * needed, restores mic and speaker from AgoraManager and reloads the participant list,
     * replacing the map.
     */
    private void initAgora(XCallGroup group) {
        mCallGroup = group;
        getAgora().init(MelvenixApplication.getContext());
        getAgora().setCallGroup(mCallGroup);
        getCallback().onHandUpStatusChange(getAgora().isHandUp());
        getCallback().onMeetingStatusChange(
                getAgora().isHostMode() ? MeetingStatus.STATUS_HOST_SPEAK
                : MeetingStatus.STATUS_FREE_SPEAK);
        if(!getAgora().isLogin()) {
            getAgora().login(Me.get().getIdByCallOrganizer(getCallCreator()));
            setMicStatus(!isOrganizer());
        } else if(!Me.get().getIdByCallOrganizer(getCallCreator()).equalsIgnoreCase(getAgora().getAccount())) {
            getAgora().logout();
            mBRelogin = true;
        } else {
            if(!isJoinChannel()) joinChannel();
            setMicStatus(getAgora().isMuteOn());
            setSpeakerStatus(getAgora().isSpeakerOn());
            receiveAccountList(getAgora().getAgoraAccountList(),true);
        }
    }

    /**
     * Type 0 switches on the error code: 100 or 103 leave with TYPE_LOGOUT_TICKSS, 201 leaves with
     * TYPE_DISCONN_TICKSS, and 102 only sets the relogin flag. reInitAgora then reruns initAgora
     * only if the flag is set. Type 1 joins the channel. Types 2 and 3 report reconnecting and
     * reconnected, and 3 also rejoins. Type -1 forces a reinit.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        switch (loginEvent.getType()) {
            case 0:
                if( 103 == loginEvent.getEcode() || 100 == loginEvent.getEcode()) {
                    logoutTickSession();
                } else if(201 == loginEvent.getEcode()) {
                    disconnLogout();
                } else if(102 == loginEvent.getEcode()) {
                    mBRelogin = true;
                }
                reInitAgora();
                break;
            case 1:
                // Clearing the flag stops a relogin set earlier from rerunning initAgora on a
                // later type 0 event.
                mBRelogin = false;
                joinChannel();
                break;
            case 2:
                getCallback().onMeetingStatusChange(MeetingStatus.STATUS_RECONNECTING);
                break;
            case 3:
                getCallback().onMeetingStatusChange(MeetingStatus.STATUS_RE_CONNECTED);
                joinChannel();
                break;
            case -1:
                mBRelogin = true;
                reInitAgora();
                break;
        }
    }

    /**
     * Type -1 reports failure and calls joinChannel again. Type 1 mutes non-organizers, unmutes
     * the organizer, restores the speaker and, for non-organizers, resends hand-up state. Type 2
     * replaces the participant list. Types 3 and 4 add or remove one person, and leaves are
     * ignored once this user is out of the channel.
     */
    @Subscribe
    public void onJoinEvent(JoinEvent joinEvent) {
        switch (joinEvent.getType()) {
            case -1:
                getCallback().onMeetingStatusChange(MeetingStatus.STATUS_FAILED);
                joinChannel();
                break;
            case 1:
                getCallback().onMeetingStatusChange(MeetingStatus.STATUS_JOINED);
                setMicStatus(isOrganizer() ? false : true);
                setSpeakerStatus(getAgora().isSpeakerOn());
                if(!isOrganizer()) setHandUpStatus(getAgora().isHandUp());
                break;
            case 2:
                receiveAccountList(joinEvent.getAccounts(),true);
                break;
            case 3:
                onPersonJoin(joinEvent.getAccount());
                break;
            case 4:
                if (isJoinChannel()) {
                    onPersonLeave(joinEvent.getAccount());
                }
                break;
        }
    }

    /**
     * Types 0 and 1 report the creator quitting only for a message whose content is "quit". Type 2
     * is checked in order: a creator quit leaves the channel and reports closure; otherwise
     * share-start and share-finish messages update the share UI when sharing is enabled. Types 3
     * and 4 report closure and having left.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        AgoraMessage am = messageEvent.getAm();
        switch (messageEvent.getType()) {
            case 0:
            case 1:
                if(am != null && "quit".equals(am.getContent())) {
                    getCallback().onSessionStatusChange(SessionStatus.TYPE_CREATER_QUIT_MT,mCreatorName);
                }
                break;
            case 2:
                if (messageEvent.isQuit(getCallCreator())) {
                    getAgora().channelLeave();
                    getCallback().onSessionStatusChange(SessionStatus.TYPE_SS_CLOSED_BY_OTHER,mCreatorName);
                } else if(messageEvent.isShareFileMsg() && WPSShareFileUtil.ENABLE_WPS_SHARE) {
                    // Resolves the sharer recorded by WPSShareFileUtil, not the account carried by
                    // the message.
                    refreshShareFileStatus(WPSShareFileUtil.get().getSharePersonId());
                } else if(messageEvent.isFinishShare() && WPSShareFileUtil.ENABLE_WPS_SHARE) {
                    // Finish messages from any account other than the one recorded by
                    // refreshShareFileStatus are ignored.
                    if(mSharingAccount != null && mSharingAccount.equals(messageEvent.getAccount())) {
                        WPSShareFileUtil.get().removeAccesCode(AgoraManager.getInstance().getChannelId());
                        getCallback().onShareStatusChange(ShareStatus.STATUS_STOP);
                    }
                }
                break;
            case 3:
                getCallback().onSessionStatusChange(SessionStatus.TYPE_SS_CLOSED,mCreatorName);
                break;
            case 4:
                getCallback().onSessionStatusChange(SessionStatus.TYPE_ALREADY_LEAVE_MT,mCreatorName);
                break;
        }
    }

    /**
     * Each type carries its own payload: an Integer network quality for 0, a speaker list for 1
     * and a MuteState for 2; the casts depend on this pairing.
     */
    @Subscribe
    public void onMediaEvent(MediaEvent mediaEvent) {
        switch (mediaEvent.getType()) {
            case 0:
                getCallback().onNetworkQuality((Integer) mediaEvent.getMsg());
                break;
            case 1:
                onVolumeSpeakers((List<MediaEvent.Speaker>) mediaEvent.getMsg());
                break;
            case 2:
                onPersonMuteAudio((MediaEvent.MuteState) mediaEvent.getMsg());
                break;
        }
    }

    /**
     * Type 0 carries a message for one account, type 1 a meeting-wide message.
     */
    @Subscribe
    public void onChannelEvent(ChannelEvent channelEvent) {
        switch (channelEvent.getType()) {
            case 0:
                onReceivePersonMsg(channelEvent.getMsgAccount(),channelEvent.getPersonMessage());
                break;
            case 1:
                onReceiveMeetingMsg(channelEvent.getMeetingMessage());
                break;
        }
    }

    /**
     * Only sends the decision through AgoraManager; no callback fires here.
     */
    public void grantPersonSpeak(String grantAccount,boolean bAllow){
        getAgora().sendGrantSpeak(grantAccount,bAllow);
    }
    /**
     * Lowers the hand, and shows the mic as unmuted when granted and muted when refused; bMySelf
     * is false, and AgoraManager's mute state is not changed here.
     */
    private void onGrantSpeak(boolean speak){
        getCallback().onHandUpStatusChange(false);
        getCallback().onMicStatusChange(!speak,false);
    }

    /**
     * Statuses 0 and 1 act only when addressed to the current user, granting or refusing speech.
     * Statuses 2 and 3 are forwarded for any participant in the map. Unknown accounts and other
     * statuses are dropped.
     */
    private void onReceivePersonMsg(String account,ChannelEvent.PersonMessage pm) {
        switch (pm.getPersonStatus()) {
            case 0:
                if(Me.get().isCurrentMe(account)) onGrantSpeak(true);
                break;
            case 1:
                if(Me.get().isCurrentMe(account)) onGrantSpeak(false);
                break;
            case 2:
            case 3:
                if(mAgoraPersonMap.containsKey(account)) {
                    getCallback().onPersonStatusChange(mAgoraPersonMap.get(account),pm.getPersonStatus());
                }
                break;
        }
    }
    /**
     * Non-organizers get their hand lowered and the mic icon resynced from AgoraManager's current
     * mute state, which is left unchanged.
     */
    private void onReceiveMeetingMsg(ChannelEvent.MeetingMessage mm) {
        getCallback().onMeetingStatusChange(2 == mm.getMeetingType() ? MeetingStatus.STATUS_HOST_SPEAK
                : MeetingStatus.STATUS_FREE_SPEAK);
        if(!isOrganizer()) {
            getCallback().onHandUpStatusChange(false);
            getCallback().onMicStatusChange(getAgora().isMuteOn(),true);
        }
    }

    /**
     * A null state or an account not in the map is ignored.
     */
    private void onPersonMuteAudio(MediaEvent.MuteState muteState) {
        if(muteState != null && mAgoraPersonMap.containsKey(muteState.mAccount)) {
            getCallback().onPersonStatusChange(mAgoraPersonMap.get(muteState.mAccount),
                    muteState.mMute ? 1 : 0);
        }
    }
    private void onVolumeSpeakers(List<MediaEvent.Speaker> speakers) {
        if(speakers != null) {
            getCallback().onVolumeSpeakers(speakers);
        }
    }

    public long getCallStartTime(){
        return getAgora().getCallStartTime();
    }

    /**
     * Toggles from AgoraManager's mute state, not from what the UI shows.
     */
    public void changeMicStatus() {
        setMicStatus(!getAgora().isMuteOn());
    }
    /**
     * Reports the change as the user's own (bMySelf true) before applying it through AgoraManager.
     */
    public void setMicStatus(boolean mute) {
        getCallback().onMicStatusChange(mute,true);
        getAgora().mute(mute);
    }

    public void changeSpeakerStatus() {
        setSpeakerStatus(!getAgora().isSpeakerOn());
    }
    private void setSpeakerStatus(boolean speakOn) {
        getCallback().onSpeakerStatusChange(speakOn);
        getAgora().setSpeaker(speakOn);
    }

    public void changeHandUpStatus() {
        setHandUpStatus(!getAgora().isHandUp());
    }

    /**
     * Unlike mic and speaker, this sends to the channel first and updates the UI afterwards.
     */
    private void setHandUpStatus(boolean handUp) {
        getAgora().sendHandUp(handUp);
        getCallback().onHandUpStatusChange(handUp);
    }

    /**
     * Only the organizer can toggle; no callback fires here.
     */
    public void changeHostMode() {
        if (!isOrganizer()) return;
        getAgora().sendHostMode(!getAgora().isHostMode());
    }

    /**
     * Empty accounts and accounts already in the map are ignored. Details are looked up on a new
     * thread. A person who is found is added to the map and, unless it is the current user,
     * announced on the main thread with mute and hand-up flags from AgoraManager's lists.
     */
    private synchronized void onPersonJoin(final String account) {
        if(TextUtils.isEmpty(account) || mAgoraPersonMap.containsKey(account)) return;
        Observable.create(new ObservableOnSubscribe<VvoipPerson>() {
            @Override
            public void subscribe(ObservableEmitter<VvoipPerson> e) throws Exception {
                try {
                    PersonDetail person = getPersonDetail(account);
                    if (person != null) {
                        VvoipPerson agoraPerson = new VvoipPerson(account, person);
                        mAgoraPersonMap.put(account, agoraPerson);
                        e.onNext(agoraPerson);
                    } else {
                        // Not added here; once the sync finishes, syncGroupPaticipants calls this
                        // method again if the account is still in the channel.
                        syncGroupPaticipants(new LinkedList<String>(Arrays.asList(account)));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VvoipPerson>() {
                    @Override
                    public void accept(VvoipPerson person) throws Exception {
                        if(!Me.get().isCurrentMe(account))
                            getCallback().onPersonJoinOrLeave(person, true,
                                    getAgora().getAgoraMuteList().contains(account),
                                    getAgora().getAgoraHandUpList().contains(account));
                    }
                });
    }
    /**
     * Removes a person in the map and reports the leave, unless that person is the current user.
     */
    private synchronized void onPersonLeave(String account) {
        if (TextUtils.isEmpty(account) || !mAgoraPersonMap.containsKey(account)) return;
        VvoipPerson person = mAgoraPersonMap.remove(account);
        if(!Me.get().isCurrentMe(account))
            getCallback().onPersonJoinOrLeave(person, false,
                    false,
                    isOrganizer(account));
    }
    private void receiveAccountList(List<String> accountList, boolean reSet) {
        receiveAccountList(accountList.toArray(new String[accountList.size()]),reSet);
    }

    /**
     * On a new thread, this resolves cached details, sends unknown accounts to be synced, and
     * merges the rest into the map, clearing it first when reSet is true. On the main thread, the
     * whole map goes to onPersonListGet with AgoraManager's current hand-up and mute lists. If
     * anything throws, nothing is emitted and no list is pushed.
     */
    private void receiveAccountList(final String[] accountList, final boolean reSet) {
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> e) throws Exception {
                try {
                    List<VvoipPerson> agoraPersons = new ArrayList<>();
                    syncPersonDetail(accountList, agoraPersons);
                    addAgoraPerson(agoraPersons, reSet);
                    e.onNext(accountList);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] ids) throws Exception {
                        onPersonListGet(new ArrayList<>(mAgoraPersonMap.values()),
                                getAgora().getAgoraHandUpList(),
                                getAgora().getAgoraMuteList());
                    }
                });
    }

    /**
     * Splits accounts into cached ones, wrapped as VvoipPerson, and uncached ones, which are
     * synced in one batch; empty accounts are skipped. Example: [a, "", b] with only a cached
     * gives one person and a sync of [b].
     */
    private synchronized void syncPersonDetail(String[] accountList,
                                               List<VvoipPerson> agoraPersons) {
        List<String> outPersonIds = new LinkedList<>();
        for (String account : accountList) {
            if (TextUtils.isEmpty(account)) continue;
            PersonDetail person = getPersonDetail(account);
            if (person != null){
                agoraPersons.add(new VvoipPerson(account, person));
            }  else {
                outPersonIds.add(account);
            }
        }
        if(!outPersonIds.isEmpty()) syncGroupPaticipants(outPersonIds);
    }
    /**
     * For a duplicate account the entry already in the map is kept, unless reSet cleared the map
     * first; a null list leaves the map as it is after the reset.
     */
    private synchronized void addAgoraPerson(List<VvoipPerson> agoraPersons, boolean reSet) {
        if (reSet) mAgoraPersonMap.clear();
        if (agoraPersons != null) {
            for (VvoipPerson person : agoraPersons) {
                if (!mAgoraPersonMap.containsKey(person.account))
                    mAgoraPersonMap.put(person.account, person);
            }
        }
    }

    /**
     * Reorders allList in place into three bands: neither muted nor hand-up first, then hand-up,
     * then muted-only, keeping input order within each band. Anyone both muted and hand-up lands
     * in the hand-up band. Example: a muted, b plain, c hand-up gives [b, c, a].
     */
    private void onPersonListGet(List<VvoipPerson> allList,
                                 List<String> handUpAccountList, List<String> muteAccountList) {
        List<VvoipPerson> tmpList = new ArrayList<>();
        tmpList.addAll(allList);
        allList.clear();
        for(VvoipPerson pd : tmpList) {
            if(!muteAccountList.contains(pd.account) && !handUpAccountList.contains(pd.account))
                allList.add(pd);
        }
        for(VvoipPerson pd : tmpList) {
            if(handUpAccountList.contains(pd.account) && !allList.contains(pd))
                allList.add(pd);
        }
        for(VvoipPerson pd : tmpList) {
            if(muteAccountList.contains(pd.account) && !allList.contains(pd))
                allList.add(pd);
        }
        getCallback().onAgoraPersonListGet(allList,handUpAccountList,muteAccountList);
    }

    /**
     * Syncs the accounts on a new thread, then on the main thread calls onPersonJoin for each
     * account still in AgoraManager's account list. If the sync throws, nothing is emitted, so no
     * join is attempted.
     */
    private void syncGroupPaticipants(final List<String> idList) {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                try {
                    ActivityIntentTools.sychPersonsWithExtId(idList);
                    e.onNext(idList);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> ids) throws Exception {
                        for (String account : idList) {
                            if (getAgora().getAgoraAccountList().contains(account))
                                onPersonJoin(account);
                        }
                    }
                });
    }

    /**
     * Reads from Cache, and whenever the creator's details are found it also records the creator's
     * name.
     */
    private PersonDetail getPersonDetail(String account) {
        PersonDetail pd = Cache.getExtOrPerson(account);
        if(pd != null && isOrganizer(account)) mCreatorName = pd.name;
        return pd;
    }

    public boolean isJoinChannel() {
        return getAgora().isJoinChannle();
    }

    /**
     * Uses the channel id from mCallGroup, so initAgora must have run.
     */
    private void joinChannel() {
        getAgora().channelJoin(getChannalId());
    }

    /**
     * This method and logoutTickSession both leave the channel first, then report their session
     * status with the creator name.
     */
    private void disconnLogout() {
        getAgora().channelLeave();
        getCallback().onSessionStatusChange(SessionStatus.TYPE_DISCONN_TICKSS,mCreatorName);
    }

    private void logoutTickSession() {
        getAgora().channelLeave();
        getCallback().onSessionStatusChange(SessionStatus.TYPE_LOGOUT_TICKSS,mCreatorName);
    }

    /**
     * Only sends the quit message under the current user's id; it neither leaves the channel nor
     * fires a callback.
     */
    public void closeMeeting() {
        getAgora().sendQuitMeeting(Me.get().getIdByCallOrganizer(getCallCreator()));
    }

    public void leaveChannle(){getAgora().channelLeave();}
}

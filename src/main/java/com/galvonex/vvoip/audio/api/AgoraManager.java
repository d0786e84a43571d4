/*
 * Wraps the Agora RTC engine and signaling API as a process-wide singleton that logs one account
 * in, joins the channel of the current call group and tracks who is present, muted, hand-raised or
 * speaking. init must run before login, channelJoin or other methods that dereference
 * getAgoraAPI() without a null check. State goes out two ways: channel messages (quit, file share,
 * mute) through messageChannelSend, and channel attributes named "person_<account>" or
 * "meeting_<channel>" for hand-up, speak grants and host mode. Two SDK callback objects update the
 * shared maps and lists and relay results as events posted to the main thread through BusProvider.
 * A confirmed join starts timers that can leave the channel on their own, and leaving resets the
 * per-call state.
 */
package com.galvonex.vvoip.audio.api;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.MD5;
import com.melvenix.android.util.WPSShareFileUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.audio.bean.XCallGroup;
import com.galvonex.vvoip.audio.utils.VoiceFloatBall;

import io.agora.AgoraAPI;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.IRtcEngineEventHandlerEx;
import io.agora.rtc.RtcEngineEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AgoraManager {
    /**
     * The vendor id is used to create the engine, to log in and inside the token, while the sign
     * key only enters the token hash in genToken.
     */
    private static final String CLOUDHUB_VENDORID = "YOUR_AGORA_VENDOR_ID";

    private static final String CLOUDHUB_SIGNKEY = "YOUR_AGORA_SIGN_KEY";
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, which fits in int arithmetic. This is the delay after a
     * confirmed join before the auto-leave timer fires.
     */
    private static final long AUTO_LEAVE_TIME_LENGTH = 3 * 60 * 60 * 1000;
    /**
     * 10,000 ms serves as both the first delay and the repeat period of the group check in
     * startTimer.
     */
    private static final long CLOSE_CHECK_TIME_LENGTH = 10 * 1000;


    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private volatile static AgoraManager mInstance = null;

    /**
     * Both timers are created in startTimer and cancelled and nulled in releaseTimer. Each Timer
     * runs its task on its own background thread, not the main thread.
     */
    private Timer mAutoLeaveTimer;
    private Timer mCloseCheckTimer;
    /**
     * Holds the join time in ms, and 0 whenever the join flag is false.
     */
    private long mCallStartTime;
    private XCallGroup mCallGroup;


    /**
     * yzj数据
     */
    private String mAccount = "";
    private boolean mSpeakerOn = false;
    /**
     * A call starts muted, and clearChannel restores this default along with the three flags
     * below.
     */
    private boolean mMuteOn = true;
    private boolean mHandUpMode = false;
    private boolean mHostMode = false;

    private boolean mLogin = false;
    private boolean mJoinChannel = false;
    /**
     * Last status passed to setNetworkStatus, so that only changes reach the SDK.
     */
    private boolean mNetConnect = false;


    /**
     * 声网数据
     */

    private AgoraAPI mAgoraAPI;
    /**
     * Maps the numeric uids from media callbacks to signaling account strings. It is filled by
     * onChannelUserList and onChannelUserJoined and used to name users in mute and volume events.
     */
    private HashMap<Integer, String> mAgoraAccountMap = new HashMap<>();
    /**
     * Remote uids reported muted, kept free of duplicates by onUserMuteAudio.
     */
    private ArrayList<Integer> mAgoraMuteUid = new ArrayList<>();
    private ArrayList<String> mAgoraHandUpList = new ArrayList<>();
    private ArrayList<MediaEvent.Speaker> mPersonSpeakers = new ArrayList<>();
    /**
     * Only sendQuitMeeting stores messages here, so the send callbacks post a null message for
     * every other send.
     */
    private ArrayMap<String, AgoraMessage> mMsgStore = new ArrayMap<>();

    private AgoraManager() {
    }

    /**
     * Creates the RTC engine with mMediaCB, then binds the signaling API to that same engine so
     * both share one media session. Audio volume reports are requested every 350 ms with a
     * smoothing factor of 3.
     */
    private synchronized void createAudioSDKInstance(Context context) {
        RtcEngineEx rtcEngineEx = RtcEngineEx.create(context, CLOUDHUB_VENDORID, mMediaCB);
        mAgoraAPI = AgoraAPI.getInstanceWithMedia(context, CLOUDHUB_VENDORID, rtcEngineEx);
        mAgoraAPI.callbackSet(mAgoraAPICB);
        mAgoraAPI.getMedia().enableAudioVolumeIndication(350, 3);
        mAgoraAPI.getMedia().setLogFile(FileUtils.LOG_PATH + "agora.log");
    }

    /**
     * @return the single instance
     */
    public static AgoraManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check keeps two
        // racing threads from creating two instances.
        if (mInstance == null) {
            synchronized (AgoraManager.class) {
                if (mInstance == null) {
                    mInstance = new AgoraManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context){
        // Once the engine exists, later calls do nothing and their context is ignored.
        if(null==mAgoraAPI){
            createAudioSDKInstance(context);
        }
    }

    private AgoraAPI getAgoraAPI() {
        return mAgoraAPI;
    }

    public XCallGroup getCallGroup() {
        return mCallGroup;
    }

    public void setCallGroup(XCallGroup group) {
        mCallGroup = group;
    }


    public final String getGroupId() {
        // Never returns null. An empty string stands for "no group" and is passed as is to
        // Cache.loadGroup by the close-check timer.
        return (null == mCallGroup || TextUtils.isEmpty(mCallGroup.groupId)) ? "" : mCallGroup.groupId;
    }

    public final String getChannelId() {
        // An empty result means no channel, which reChannelJoin and channelLeave test before
        // calling the SDK.
        return (null == mCallGroup) ? "" : (TextUtils.isEmpty(mCallGroup.channelId) ? "" : mCallGroup.channelId);
    }

    public final String getCallCreator() {
        // The creator is passed through unchecked, so the result is "" only when there is no call
        // group.
        return (null == mCallGroup) ? "" : mCallGroup.callCreator;
    }

    public final String getAccount() {
        return mAccount;
    }

    public boolean isJoinChannle() {
        return mJoinChannel;
    }

    private void setJoinChannle(boolean isJoin) {
        mJoinChannel = isJoin;
        // Joining stamps the start time and leaving resets it to 0, so getCallStartTime reads 0
        // outside a channel.
        mCallStartTime = isJoin ? System.currentTimeMillis() : 0;
    }

    public boolean isLogin() {
        return mLogin;
    }

    private void setLogin(boolean isLogin) {
        mLogin = isLogin;
    }

    public void setSpeaker(boolean speaker) {
        mSpeakerOn = speaker;
        getAgoraAPI().getMedia().setEnableSpeakerphone(speaker);
    }

    public void mute(boolean mute) {
        mMuteOn = mute;
        // The local stream is muted first, then others are told. sendMute sends only while joined,
        // so before a join this changes local audio alone.
        getAgoraAPI().getMedia().muteLocalAudioStream(mMuteOn);
        sendMute();
    }

    public boolean isSpeakerOn() {
        return mSpeakerOn;
    }

    public boolean isMuteOn() {
        return mMuteOn;
    }

    public boolean isHandUp() {
        return mHandUpMode;
    }

    public boolean isHostMode() {
        return mHostMode;
    }

    public ArrayList<String> getAgoraMuteList() {
        // Builds a fresh list on each call: muted remote uids mapped to accounts, skipping uids
        // with no known account, then the own account if muted locally. Example: mute uids [7, 9],
        // map {7:"a"}, mMuteOn true gives ["a", own account].
        ArrayList<String> muteIdList = new ArrayList<>();
        for (int uid : mAgoraMuteUid) {
            if (mAgoraAccountMap.containsKey(uid)) {
                muteIdList.add(mAgoraAccountMap.get(uid));
            }
        }
        if (mMuteOn) {
            muteIdList.add(getAccount());
        }
        return muteIdList;
    }

    public ArrayList<String> getAgoraHandUpList() {
        // Adds the own account to the stored list itself and returns that live list, not a copy,
        // so a caller's edits change manager state.
        if (mHandUpMode && !mAgoraHandUpList.contains(getAccount())) {
            mAgoraHandUpList.add(getAccount());
        }
        return mAgoraHandUpList;
    }

    public ArrayList<String> getAgoraAccountList() {
        // Returns a snapshot copy, in HashMap iteration order.
        return new ArrayList<String>(mAgoraAccountMap.values());
    }


    public long getCallStartTime() {
        return mCallStartTime;
    }

    public void log(String message) {
        YZJLog.d(AgoraManager.class.getSimpleName(), message);
    }

    public static String genToken(String account) {
        // Expiry is the current time in seconds plus 604,800 (seven days). The token is
        // "1:<vendor>:<expiry>:" followed by the MD5 of account + vendor + sign key + expiry. With
        // an expiry of 1000, its text holds ":1000:" before the hash.
        long expiredTime = System.currentTimeMillis() / 1000 + (7 * 24 * 60 * 60);
        return "1:" + CLOUDHUB_VENDORID + ":" + String.valueOf(expiredTime) + ":" + MD5.toMD5(
                account + CLOUDHUB_VENDORID + CLOUDHUB_SIGNKEY + String.valueOf(expiredTime));
    }

    public void channelJoin(String channelId) {
        // The result arrives later through onChannelJoined or onChannelJoinFailed.
        getAgoraAPI().channelJoin(channelId);
    }


    private void reChannelJoin() {
        // Called after a reconnect. It does nothing once clearChannel has dropped the call group.
        if (!TextUtils.isEmpty(getChannelId()))
            getAgoraAPI().channelJoin(getChannelId());
    }

    public void channelLeave() {
        // Timers are released and the float ball is hidden even when there is no channel to leave.
        releaseTimer();
        if (null != getAgoraAPI() && !TextUtils.isEmpty(getChannelId())) {
            // The attribute delete and the leave must come before clearChannel, because both read
            // the channel id and creator from mCallGroup, which clearChannel nulls.
            delChannelMessage();
            getAgoraAPI().channelLeave(getChannelId());
            clearChannel();
        }
        VoiceFloatBall.get().dismiss();
    }

    /**
     * Neither mJoinChannel nor mAccount is reset here. The join flag falls only in the
     * onChannelLeaved, onLogout and onLoginFailed callbacks.
     */
    private void clearChannel() {
        mCallGroup = null;
        mSpeakerOn = false;
        mMuteOn = true;
        mHandUpMode = false;
        mHostMode = false;

        mAgoraMuteUid.clear();
        mAgoraHandUpList.clear();
        mAgoraAccountMap.clear();
    }

    public void login(String account) {
        // The account is stored before the SDK call. A fresh seven-day token is built on each
        // login, and the device id is the last argument.
        mAccount = account;
        getAgoraAPI().login(CLOUDHUB_VENDORID, account, genToken(account), 0, DeviceIDManager.getInstance().getDeviceId());
    }

    public void sendMessage(String msgId, String msg) {
        // While not joined, the message is dropped without notice. msgId lets the send callbacks
        // look up the stored original.
        if (isJoinChannle()) {
            getAgoraAPI().messageChannelSend(getChannelId(), msg, msgId);
        }
    }

    public void sendQuitMeeting(String personId) {
        AgoraMessage am = new AgoraMessage();
        am.setContent("quit");
        am.setType(0);
        am.setCreateBy(personId);
        am.setCreateTime(System.currentTimeMillis());
        // Stored before sending, so that onMessageSendSuccess or onMessageSendError can post the
        // original message and then remove it.
        mMsgStore.put(am.getId(), am);
        sendMessage(am.getId(), am.toJson());
    }

    public void sendShareCode(String personId, String code,String server) {
        AgoraMessage am = new AgoraMessage();
        am.setContent("fileShare");
        am.setType(0);
        am.setCreateBy(personId);
        am.setCreateTime(System.currentTimeMillis());
        am.setAccessCode(code);
        am.setServerHost(server);
        sendMessage(am.getId(), am.toJson());
    }

    public void sendFinishShare(String personId, WPSShareFileUtil.ShareInfo shareInfo) {
        AgoraMessage am = new AgoraMessage();
        am.setContent("fileShareFinished");
        am.setType(0);
        // A null shareInfo still sends the notice, only without an access code or host.
        if(shareInfo!=null){
            am.setAccessCode(shareInfo.accessCode);
            am.setServerHost(shareInfo.server);
        }
        am.setCreateBy(personId);
        am.setCreateTime(System.currentTimeMillis());
        sendMessage(am.getId(), am.toJson());
    }

    private void sendMute() {
        AgoraMessage am = new AgoraMessage();
        am.setContent(mMuteOn ? "muteself" : "unmuteself");
        // Mute notices use type 1, while quit and file-share messages use type 0.
        am.setType(1);
        am.setCreateBy(getAccount());
        am.setCreateTime(System.currentTimeMillis());
        sendMessage(am.getId(), am.toJson());
    }

    public void resetHandUp(boolean handUp) {
        // Changes only the local flag and tells no one, unlike sendHandUp.
        mHandUpMode = handUp;
    }

    public void sendHandUp(boolean handUp) {
        mHandUpMode = handUp;
        // Status 2 raises the hand and 3 lowers it. Each participant writes only the attribute
        // keyed by its own account, and onChannelAttrUpdated adds status 2 to the hand-up list.
        ChannelEvent.PersonMessage pm = new ChannelEvent.PersonMessage(getAccount(), mHandUpMode ? 2 : 3);
        sendChannelMessage("person_" + getAccount(), pm.toJson());
    }

    public void sendGrantSpeak(String grantAccount, boolean speak) {
        // Only the call creator can grant. Status 0 grants speech and 1 revokes it, and on the
        // target device these become mute(false) and mute(true) while host mode is on.
        if (getAccount().equalsIgnoreCase(getCallCreator())) {
            ChannelEvent.PersonMessage pm = new ChannelEvent.PersonMessage(getAccount(), speak ? 0 : 1);
            sendChannelMessage("person_" + grantAccount, pm.toJson());
        }
    }

    public void resetHostMode(boolean hostMode) {
        mHostMode = hostMode;
    }

    public void sendHostMode(boolean hostMode) {
        // Every caller sets the flag locally, but only the creator broadcasts it. Meeting type 2
        // turns host mode on and 0 turns it off.
        mHostMode = hostMode;
        if (getAccount().equalsIgnoreCase(getCallCreator())) {
            ChannelEvent.MeetingMessage mm = new ChannelEvent.MeetingMessage(getAccount(), hostMode ? 2 : 0);
            sendChannelMessage("meeting_" + getChannelId(), mm.toJson());
        }
    }

    private void sendChannelMessage(String name, String value) {
        // Writes the value under the given name on the current channel, replacing any earlier
        // value under that name.
        getAgoraAPI().channelSetAttr(getChannelId(), name, value);
    }

    private void delChannelMessage() {
        // The creator keeps its own person attribute. Any other user deletes theirs, which makes
        // the "del" branch of onChannelAttrUpdated drop them from everyone's hand-up list.
        if (!getCallCreator().equalsIgnoreCase(getAccount())) {
            getAgoraAPI().channelDelAttr(getChannelId(), "person_" + getAccount());
        }
    }

    public void logout() {
        if (null != getAgoraAPI()) {
            // Leaves the channel first, so the attribute delete and leave calls still go out over
            // the session before logout.
            if (isJoinChannle()) {
                channelLeave();
            }
            getAgoraAPI().logout();
            // mLogin is left unchanged here and falls only when onLogout arrives.
            mAccount = "";
        }
    }

    private void startTimer() {
        // Cancels timers from an earlier join, because onChannelJoined fires again after
        // reChannelJoin and would otherwise add a second set.
        releaseTimer();
        mAutoLeaveTimer = new Timer();
        mAutoLeaveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Exceptions are caught so that a failure does not end the timer thread
                    // silently.
                    channelLeave();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, AUTO_LEAVE_TIME_LENGTH);

        mCloseCheckTimer = new Timer();
        mCloseCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Every 10 s the group is reloaded from Cache. If it is missing or disabled
                    // while still joined, the call is left and MessageEvent code 4 is posted.
                    Group g = Cache.loadGroup(getGroupId());
                    if ((null == g || !g.isEnable()) && isJoinChannle()) {
                        channelLeave();
                        BusProvider.postOnMain(new MessageEvent(4, ""));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, CLOSE_CHECK_TIME_LENGTH, CLOSE_CHECK_TIME_LENGTH);
    }

    private void releaseTimer() {
        if (null != mAutoLeaveTimer) {
            mAutoLeaveTimer.cancel();
            mAutoLeaveTimer = null;
        }
        if (null != mCloseCheckTimer) {
            mCloseCheckTimer.cancel();
            mCloseCheckTimer = null;
        }
    }

    public void setNetworkStatus(boolean hasnetwork) {
        // The SDK hears only about changes. The flag is updated even before init, so a later call
        // with the same value sends nothing.
        if (mNetConnect != hasnetwork) {
            if (null != getAgoraAPI()) {
                getAgoraAPI().setNetworkStatus(hasnetwork ? 1 : 0);
            }
        }
        mNetConnect = hasnetwork;
    }

    public void leaveChannelByComingCall() {
        if (null != getAgoraAPI()) {
            channelLeave();
        }
    }

    public boolean isNotify() {
        // Notifications are allowed only outside a channel.
        return !isJoinChannle();
    }

    /**
     * 声网音频回调
     */
    private IRtcEngineEventHandler mMediaCB = new IRtcEngineEventHandlerEx() {
        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Uid 0 is the local user in Agora callbacks, so only the device's own receive quality
            // is posted.
            if (uid == 0) {
                BusProvider.postOnMain(new MediaEvent(0, rxQuality));
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            if (muted) {
                // The list stays free of duplicates, and the Integer cast makes remove drop the
                // value rather than an index.
                if (!mAgoraMuteUid.contains(uid)) {
                    mAgoraMuteUid.add(uid);
                }
            } else {
                if (mAgoraMuteUid.contains(uid)) {
                    mAgoraMuteUid.remove((Integer) uid);
                }
            }

            // The list updates even for unknown uids, so getAgoraMuteList can name them once their
            // account is mapped. An event is posted only for known uids.
            if (mAgoraAccountMap.containsKey(uid)) {
                BusProvider.postOnMain(new MediaEvent(2, new MediaEvent.MuteState(mAgoraAccountMap.get(uid), muted)));
            }

        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (null != speakers) {
                mPersonSpeakers.clear();
                for (AudioVolumeInfo sp : speakers) {
                    // The loop stops at the first entry whose volume is not positive, and no later
                    // entries are added. Uid 0 is reported under the own account, unknown remote
                    // uids are skipped, and a copy is posted so that the next rebuild does not
                    // affect subscribers.
                    if (sp.volume <= 0) {
                        break;
                    }
                    if (mAgoraAccountMap.containsKey(sp.uid)) {
                        mPersonSpeakers.add(new MediaEvent.Speaker(mAgoraAccountMap.get(sp.uid), sp.volume));
                    } else if (sp.uid == 0) {
                        mPersonSpeakers.add(new MediaEvent.Speaker(getAccount(), sp.volume));
                    }
                }
                BusProvider.postOnMain(new MediaEvent(1, new ArrayList<>(mPersonSpeakers)));
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            BusProvider.postOnMain(new MediaEvent(3, new MediaEvent.VideoParam(uid, width, height)));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // An offline user is reported through VideoParam with width and height both 0.
            BusProvider.postOnMain(new MediaEvent(4, new MediaEvent.VideoParam(uid, 0, 0)));
        }
    };

    /**
     * 声网信令回调
     */
    private NativeAgoraAPI.CallBack mAgoraAPICB = new NativeAgoraAPI.CallBack() {
        @Override
        public void onLoginSuccess(int uid, int fd) {
            log("login success");
            setLogin(true);
            BusProvider.postOnMain(new LoginEvent(1, fd));
        }

        @Override
        public void onLoginFailed(int ecode) {
            log("login failed " + ecode);
            setLogin(false);
            // The join flag is cleared on failure too, which zeroes the start time and makes
            // isNotify return true.
            setJoinChannle(false);
            BusProvider.postOnMain(new LoginEvent(-1,0,ecode));
        }

        @Override
        public void onLogout(int ecode) {
            log("onlogout"+ecode);
            setLogin(false);
            setJoinChannle(false);
            // For ecode 102, the call group, timers and attributes are kept. Any other code also
            // runs channelLeave before the event is posted.
            if(102 !=ecode){

                channelLeave();

            }
            BusProvider.postOnMain(new LoginEvent(0, 0,ecode));
        }

        @Override
        public void onReconnecting(int nretry) {
            log("onReconnecting nretry:" + nretry);
            // Only the first retry posts an event, so a run of retries gives the UI one
            // reconnecting event.
            if (nretry == 1) {
                BusProvider.postOnMain(new LoginEvent(2));
            }

        }

        @Override
        public void onReconnected(int fd) {
            log("onReconnected fd:" + fd);
            // The rejoin leads to onChannelJoined again, which restamps mCallStartTime and
            // restarts the timers.
            reChannelJoin();
            BusProvider.postOnMain(new LoginEvent(3, fd));
        }

        @Override
        public void onLog(String txt) {
            log(txt);
        }

        @Override
        public void onChannelJoined(String chanID) {
            log("onChannelJoined:" + chanID);
            setJoinChannle(true);
            // Timers start only on a confirmed join, not when channelJoin is requested.
            startTimer();
            BusProvider.postOnMain(new JoinEvent(1, chanID));
        }


        @Override
        public void onChannelUserJoined(String account, int uid) {
            log("onChannelJoined==" + account + ":" + uid + " joined");
            // The uid mapping is stored before posting, so subscribers can already resolve it. If
            // this device is the creator and is sharing a file, the share code is sent again so
            // the newcomer gets it.
            mAgoraAccountMap.put(uid, account);
            BusProvider.postOnMain(new JoinEvent(3, account, uid));
            if (null != WPSShareFileUtil.get().getMyShareInfo()&& Me.get().isCurrentMe(getCallCreator())) {
                sendShareCode(Me.get().getIdByCallOrganizer(getCallCreator()),
                        WPSShareFileUtil.get().getMyShareInfo().accessCode,WPSShareFileUtil.get().getMyShareInfo().server);
            }
        }

        @Override
        public void onChannelJoinFailed(String chanID, int ecode) {
            log("onChannelJoinFailed join " + chanID + " join failed : ecode " + ecode);
            BusProvider.postOnMain(new JoinEvent().initJoinFailed(chanID, ecode));
        }

        @Override
        public void onChannelUserLeaved(String account, int uid) {
            log("onChannelUserLeaved" + account + ":" + uid + " leaved");
            // The uid is removed from the account map, but the hand-up list is keyed by account.
            mAgoraAccountMap.remove(uid);
            if (mAgoraHandUpList.contains(account)) {
                mAgoraHandUpList.remove(account);
            }

            BusProvider.postOnMain(new JoinEvent(4, account, uid));
        }

        @Override
        public void onChannelUserList(String[] accounts, int[] uids) {
            log("Channel user list:");
            // The map is cleared before the checks, so a null or mismatched pair of arrays leaves
            // it empty and posts nothing. Otherwise, accounts and uids are paired by index.
            mAgoraAccountMap.clear();
            if (null == accounts || null == uids || accounts.length != uids.length) {
                return;
            }
            for (int index = 0; index < uids.length; index++) {
                mAgoraAccountMap.put(uids[index], accounts[index]);
            }
            BusProvider.postOnMain(new JoinEvent(accounts, uids));
        }

        @Override
        public void onChannelLeaved(String channelID, int ecode) {
            log("onChannelLeaved ecode:" + ecode);
            setJoinChannle(false);
            BusProvider.postOnMain(new JoinEvent().initLeaved(channelID, ecode));
        }

        @Override
        public void onMessageSendSuccess(String messageID) {
            log("onMessageSendSuccess");
            // mMsgStore.get yields null for messages that were never stored, and that null is
            // posted as is.
            BusProvider.postOnMain(new MessageEvent(1, mMsgStore.get(messageID)));
            mMsgStore.remove(messageID);
        }

        @Override
        public void onMessageSendError(String messageID, int ecode) {
            log("onMessageSendError");
            BusProvider.postOnMain(new MessageEvent(0, mMsgStore.get(messageID)));
            mMsgStore.remove(messageID);
        }

        @Override
        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
            log("onMessageChannelReceive:" + msg);
            MessageEvent me = new MessageEvent(channelID, account, msg);
            // A quit from the creator ends the call here, and the message is still posted. A share
            // code equal to the cached one returns without posting. Otherwise, the code is cached
            // and the sender becomes the sharer. A share-finished message is honored only from the
            // recorded sharer.
            if (me.isQuit(getCallCreator())) {
                channelLeave();
            } else if (me.isShareFileMsg()){
                WPSShareFileUtil.ShareInfo shareInfo = WPSShareFileUtil.get().getShareInfo(getChannelId());
                if (shareInfo != null &&shareInfo.accessCode!=null&& shareInfo.accessCode.equals(me.getAm().getAccessCode())) {
                    return;
                } else {
                    WPSShareFileUtil.get().cacheAccesCode(getChannelId(),me.getAm().getAccessCode(),me.getAm().getServerHost());
                    WPSShareFileUtil.get().setSharePersonId(account);
                }
            }else if (me.isFinishShare() && null != WPSShareFileUtil.get().getSharePersonId()
                    && WPSShareFileUtil.get().getSharePersonId().equals(account)){
                WPSShareFileUtil.get().removeAccesCode(getChannelId());
            }
            BusProvider.postOnMain(me);
        }

        @Override
        public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
            log("onChannelAttrUpdated:" + type +" " + name + ":" + value);
            // Attributes of other channels are ignored. The channel id is compared without regard
            // to case.
            if(getChannelId().equalsIgnoreCase(channelID)){
                ChannelEvent ce = new ChannelEvent(name, value);
                // A deletion drops the account from the hand-up list and posts nothing, because
                // the post sits only in the update branch.
                if ("del".equalsIgnoreCase(type)) {
                    if (mAgoraHandUpList.contains(ce.getMsgAccount())) {
                        mAgoraHandUpList.remove(ce.getMsgAccount());
                    }
                } else {
                    if (ce.getType() == 0) {
                        // Status 2 adds the account to the hand-up list. Any other status lowers
                        // the hand, and without host mode it returns without posting. In host
                        // mode, a message for this user unmutes on 0, mutes on 1, and clears the
                        // local hand flag without broadcasting it.
                        if (2 == ce.getPersonMessage().getPersonStatus()) {
                            if (!mAgoraHandUpList.contains(ce.getMsgAccount())) {
                                mAgoraHandUpList.add(ce.getMsgAccount());
                            }
                        } else {
                            if (mAgoraHandUpList.contains(ce.getMsgAccount())) {
                                mAgoraHandUpList.remove(ce.getMsgAccount());
                            }

                            if (!mHostMode) {
                                return;
                            }

                            if (Me.get().isCurrentMe(ce.getMsgAccount())) {
                                if (ce.getPersonMessage().getPersonStatus() == 0) {
                                    mute(false);
                                } else if (1 == ce.getPersonMessage().getPersonStatus()) {
                                    mute(true);
                                }
                                resetHandUp(false);
                            }
                        }
                    } else if (ce.getType() == 1) {
                        // Meeting type 0 clears every raised hand. On any device but the
                        // creator's, type 2 turns host mode on and mutes, which broadcasts
                        // "muteself". Type 0 turns it off and, if this user was muted with a hand
                        // up, unmutes and lowers the hand through its attribute.
                        if (ce.getMeetingMessage().getMeetingType() == 0) {
                            mAgoraHandUpList.clear();
                        }
                        if (!Me.get().isCurrentMe(getCallCreator())) {
                            if (2 == ce.getMeetingMessage().getMeetingType()) {
                                resetHostMode(true);
                                mute(true);
                            } else if (ce.getMeetingMessage().getMeetingType() == 0) {
                                resetHostMode(false);
                                if (isMuteOn() && isHandUp()) {
                                    mute(false);
                                    sendHandUp(false);
                                }
                            }
                        }
                    }
                    BusProvider.postOnMain(ce);
                }
            }
        }
    };
}

/*
 * Bridges a room and signaling manager to a single Callback. The constructor registers the
 * instance on the Otto event bus, and the three @Subscribe handlers turn integer event types into
 * SignalEvent and RoomEvent callbacks, while outbound actions go straight to the TecentHubManager
 * singleton. Account ids from room events are resolved to VvoipPerson through Cache on a new
 * RxJava thread, and results are delivered on the Android main thread. Resolved people are kept in
 * mAvPersonMap so that later leave and video events can reuse them, and cache misses go through
 * syncGroupPaticipants, which feeds back into onPersonJoin. Call unInitApi at the end to remove
 * the pending retry runnable and unregister from the bus.
 */
package com.galvonex.vvoip.video.model;

import android.os.Handler;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.squareup.otto.Subscribe;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.video.api.LiveCmdMsg;
import com.galvonex.vvoip.video.api.LiveTextMsg;
import com.galvonex.vvoip.video.api.TecentHubManager;
import com.galvonex.vvoip.video.api.TecentMsgEvent;
import com.galvonex.vvoip.video.api.TecentRoomEvent;
import com.galvonex.vvoip.video.api.TecentSignalEvent;
import com.galvonex.vvoip.video.bean.XVideoGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TecentHubModel {
    private static final int FIRST_RETRY_DURATION = 2500;
    /**
     * Delay in milliseconds, because Handler.postDelayed takes milliseconds, used between reposts
     * of mReTryRun.
     */
    private static final int SECOND_RETRY_DURATION = 1500;



    /**
     * Values passed to Callback.onRoomEvent. In this class EVENT_MEMBER_SIZE carries an Integer
     * count as its single argument, while EVENT_USR_JOIN, EVENT_USR_LEAVE, EVENT_VIDEO_ON and
     * EVENT_VIDEO_OFF carry one VvoipPerson.
     */
    public enum RoomEvent{
        EVENT_ROOM_DELETE,
        EVENT_DISCONNECT,
        EVENT_MEMBER_SIZE,
        EVENT_JOIN,
        EVENT_LEAVE,
        EVENT_USR_LEAVE,
        EVENT_USR_JOIN,
        EVENT_VIDEO_ON,
        EVENT_VIDEO_OFF
    }

    /**
     * Both values are sent with no extra arguments, for signal types 2 and 3.
     */
    public enum SignalEvent{
        EVENT_TIM_CONNECT,
        EVENT_TIM_DISCONNECT
    }

    /**
     * Receives every translated event. Callbacks made after a background lookup arrive on the main
     * thread through AndroidSchedulers.mainThread(), while direct mappings run on whatever thread
     * the bus delivers the event on.
     */
    public interface Callback{
        void onSignalEvent(SignalEvent event, Object... args);
        void onRoomEvent(RoomEvent event, Object... args);
        void onLiveTextMsg(LiveTextMsg msg);
        void onLiveCmdMsg(LiveCmdMsg cmd);
        /**
         * Called only when the creator could be resolved, and never on a failed lookup.
         */
        void onCallCreatorGet(VvoipPerson person);
    }

    private Callback mCallback;
    private XVideoGroup mCallGroup;
    private TecentHubManager mAvManager;
    private Handler mHandler;
    /**
     * Synchronized because background lookup threads put entries while event handlers read and
     * remove them. Keys are account ids exactly as they arrive in room events.
     */
    private Map<String,VvoipPerson> mAvPersonMap = Collections.synchronizedMap(new HashMap<String,VvoipPerson>());

    // Reposts itself until removed once the room has been joined
    private Runnable mReTryRun = new Runnable() {
        @Override
        public void run() {
            // The local always takes SECOND_RETRY_DURATION, so each repost waits 1500 ms.
            int RETRY_DURATION = SECOND_RETRY_DURATION;

            mHandler.postDelayed(mReTryRun,RETRY_DURATION);
        }
    };
    /**
     * new Handler() binds to the Looper of the constructing thread, so the object has to be built
     * on a thread that has one. Registration happens at once, so bus events can arrive before
     * switchRoom has set mCallGroup.
     */
    public TecentHubModel(Callback callback){
        mCallback = callback;
        mAvManager = TecentHubManager.getInstance();
        mHandler = new Handler();
        registHubEvent();
    }

    private void registHubEvent(){
        BusProvider.register(this);
    }

    private void unRegistEvent(){
        BusProvider.unregister(this);
    }

    private Callback getCallback(){
        return mCallback;
    }

    /**
     * Requires switchRoom to have set mCallGroup first.
     */
    public String getCallCreator(){
        return mCallGroup.creatorUid;
    }

    /**
     * Stops the retry loop and detaches from the bus. Lookups already running in the background
     * are not cancelled here, so they can still reach the callback.
     */
    public void unInitApi(){
        mHandler.removeCallbacks(mReTryRun);
        unRegistEvent();
    }

    public void pause() {
        mAvManager.pause();
    }

    public void resume() {
        mAvManager.resume();
    }

    /**
     * The group is stored before the manager is told, so getCallCreator and getCreatorPerson read
     * the new creator.
     */
    public void switchRoom(XVideoGroup xVideoGroup) {
        mCallGroup = xVideoGroup;
        mAvManager.switchRoom(mCallGroup);
    }

    public void quitRoom() {
        mAvManager.quitRoom();
    }

    public void enterRoom() {
        mAvManager.enterRoom();
    }

    public void sendTextMsg(String msg) {
        mAvManager.sendTextMsg(msg);
    }

    public void sendTextMsg(int type, String msg) {
        mAvManager.sendTextMsg(type, msg);
    }

    public void switchCamera() {
        mAvManager.switchCamera();
    }

    public void sendRequestVideo() {
        mAvManager.sendRequestVideo();
    }

    public void sendInviteVideo(String uid) {
        mAvManager.sendInviteVideo(uid);
    }

    public void sendAgreeVideo() {
        mAvManager.sendAgreeVideo();
    }

    public void sendRejectVideo() {
        mAvManager.sendRejectVideo();
    }

    public void sendCloseVideo(String uid) {
        mAvManager.sendCloseVideo(uid);
    }

    public void enableBeauty() {
        mAvManager.enableBeauty();
    }



    /**
     * Signal type 1 makes this model enter the room, and types 2 and 3 map to connect and
     * disconnect. Any other type is ignored.
     */
    @Subscribe
    public void onTecentSignalEvent(TecentSignalEvent event){
        switch (event.getType()){
            case 1:
                enterRoom();
                break;
            case 2:
                getCallback().onSignalEvent(SignalEvent.EVENT_TIM_CONNECT);
                break;
            case 3:
                getCallback().onSignalEvent(SignalEvent.EVENT_TIM_DISCONNECT);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onTecentMsgEvent(TecentMsgEvent event){
        // Each cast relies on getMsg holding the class that matches the type: 0 carries a
        // LiveTextMsg and 1 a LiveCmdMsg.
        switch (event.getType()){
            case 0:
                mCallback.onLiveTextMsg((LiveTextMsg) event.getMsg());
                break;
            case 1:
                onCmdMsg((LiveCmdMsg) event.getMsg());
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onTecentRoomEvent(TecentRoomEvent event){
        // Type 2 only stops the retry loop. Types 4 to 8 carry account data, and the rest map to
        // plain room callbacks, with unknown types ignored.
        switch (event.getType()){
            case 0:
                getCallback().onRoomEvent(RoomEvent.EVENT_ROOM_DELETE);
                break;
            case 2:
                mHandler.removeCallbacks(mReTryRun);
                break;
            case 1:
                getCallback().onRoomEvent(RoomEvent.EVENT_DISCONNECT);
                break;
            case 4:
                // An unchecked cast: type 4 is expected to carry the full list of account ids in
                // the room.
                onReceivePersonList((List<String>) event.getMsg());
                break;
            case 5:
                onPersonJoin((String) event.getMsg());
                break;
            case 6:
                onPersonLeave((String) event.getMsg());
                break;
            case 7:
                onVideoStatus(true,(String) event.getMsg());
                break;
            case 8:
                onVideoStatus(false,(String) event.getMsg());
                break;
            default:
                break;
        }
    }


    /**
     * Looks up the creator on a new thread. On a cache miss it syncs the creator by external id,
     * creatorUid plus OUTER_ENDING, and looks again. A person is emitted only if found, so on
     * failure the callback stays silent. onComplete sits in finally so the stream ends even after
     * an exception.
     */
    public void getCreatorPerson(){
        Observable.create(new ObservableOnSubscribe<VvoipPerson>() {
            @Override
            public void subscribe(ObservableEmitter<VvoipPerson> oe) throws Exception {
                try{
                    PersonDetail person = getPersonDetail(getCallCreator());
                    if (person == null){
                        ActivityIntentTools.sychPersonsWithExtId(new LinkedList<>(Arrays.asList(
                                mCallGroup.creatorUid + MelvenixConfiguration.OUTER_ENDING)));
                        person = getPersonDetail(mCallGroup.creatorUid);
                    }
                    if (person != null){
                        VvoipPerson agoraPerson = new VvoipPerson(getCallCreator(),person);
                        oe.onNext(agoraPerson);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    oe.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VvoipPerson>() {
                    @Override
                    public void accept(VvoipPerson person) throws Exception {
                        getCallback().onCallCreatorGet(person);
                    }
                });
    }

    /**
     * Tries the id as a wb user id first, then as a person id with OUTER_ENDING appended. For
     * example account "a1" is looked up as "a1" and then as "a1" followed by that suffix. Returns
     * null when neither lookup finds it.
     */
    private PersonDetail getPersonDetail(String account){
        PersonDetail person = Cache.getPersonByWbUserId(account);
        if (person == null){
            person = Cache.getPersonDetail(account + MelvenixConfiguration.OUTER_ENDING);
        }
        return person;
    }

    /**
     * A person already in the map is reported at once on the calling thread. Otherwise the person
     * is looked up in the background and reported on the main thread without being added to the
     * map. If the lookup misses, no video event is sent. The lock covers only starting the lookup,
     * not the background work.
     */
    private synchronized void onVideoStatus(final boolean on,final String account){
        VvoipPerson person = mAvPersonMap.get(account);
        if (person != null){
            getCallback().onRoomEvent(on? RoomEvent.EVENT_VIDEO_ON : RoomEvent.EVENT_VIDEO_OFF,person);
        }else{
            Observable.create(new ObservableOnSubscribe<VvoipPerson>() {
                @Override
                public void subscribe(ObservableEmitter<VvoipPerson> oe) throws Exception {
                    try{
                        PersonDetail person = getPersonDetail(account);
                        if (person != null){
                            VvoipPerson vvoipPerson = new VvoipPerson(account,person);
                            oe.onNext(vvoipPerson);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        oe.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<VvoipPerson>() {
                        @Override
                        public void accept(VvoipPerson person) throws Exception {
                            getCallback().onRoomEvent(on? RoomEvent.EVENT_VIDEO_ON : RoomEvent.EVENT_VIDEO_OFF,person);
                        }
                    });
        }
    }

    /**
     * A null list is ignored. The size is reported first, so three accounts give EVENT_MEMBER_SIZE
     * with 3, and then the map is filled in the background. Nothing is emitted here, so listed
     * members get no EVENT_USR_JOIN unless they go through syncGroupPaticipants, which on success
     * calls onPersonJoin.
     */
    private void onReceivePersonList(final List<String> accountList) {
        if (accountList == null){
            return;
        }

        getCallback().onRoomEvent(RoomEvent.EVENT_MEMBER_SIZE,accountList.size());

        Observable.create(new ObservableOnSubscribe<VvoipPerson>() {

            @Override
            public void subscribe(ObservableEmitter<VvoipPerson> oe) throws Exception {
                try{
                    // The try wraps the whole loop, so an exception on one account skips the
                    // accounts after it.
                    for (String account:accountList){
                        PersonDetail person = getPersonDetail(account);
                        if (person != null){
                            VvoipPerson vvoipPerson = new VvoipPerson(account,person);
                            mAvPersonMap.put(account,vvoipPerson);
                        }else{
                            syncGroupPaticipants(account);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    oe.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VvoipPerson>() {
                    @Override
                    public void accept(VvoipPerson person) throws Exception {

                    }
                });
    }

    /**
     * The member size comes from the manager's count, not from the map. Accounts already mapped
     * get no second EVENT_USR_JOIN. A new account is cached and emitted, but the main-thread check
     * drops the join if the manager no longer lists the account, for example after the person has
     * left during the lookup.
     */
    private synchronized void onPersonJoin(final String account){
        getCallback().onRoomEvent(RoomEvent.EVENT_MEMBER_SIZE,mAvManager.getAccountSize());
        if (!mAvPersonMap.containsKey(account)){
            Observable.create(new ObservableOnSubscribe<VvoipPerson>() {

                @Override
                public void subscribe(ObservableEmitter<VvoipPerson> oe) throws Exception {
                        try{
                            PersonDetail person = getPersonDetail(account);
                            if (person != null){
                                VvoipPerson vvoipPerson = new VvoipPerson(account,person);
                                mAvPersonMap.put(account,vvoipPerson);
                                oe.onNext(vvoipPerson);
                            }else{
                                syncGroupPaticipants(account);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            oe.onComplete();
                        }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<VvoipPerson>() {
                        @Override
                        public void accept(VvoipPerson person) throws Exception {
                            if (mAvManager.getAccountList().contains(account)){
                                getCallback().onRoomEvent(RoomEvent.EVENT_USR_JOIN,person);
                            }

                        }
                    });
        }
    }

    /**
     * The size is reported before removal. Only mapped accounts produce EVENT_USR_LEAVE, and never
     * the current user as judged by Me.isCurrentMe. An unknown account only updates the size.
     */
    private synchronized void onPersonLeave(String account){
        getCallback().onRoomEvent(RoomEvent.EVENT_MEMBER_SIZE,mAvManager.getAccountSize());
        if (mAvPersonMap.containsKey(account)){
            VvoipPerson person = mAvPersonMap.remove(account);
            if (!Me.get().isCurrentMe(account)){
                getCallback().onRoomEvent(RoomEvent.EVENT_USR_LEAVE,person);
            }
        }
    }

    /**
     * Syncs one account by its external id on a new thread. If the account can then be found, back
     * on the main thread it retries onPersonJoin, but only if the manager still lists the account.
     */
    private void syncGroupPaticipants(final String account){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> oe) throws Exception {
                try{
                    // Syncs using the same account plus OUTER_ENDING form that the second lookup
                    // in getPersonDetail uses.
                    ActivityIntentTools.sychPersonsWithExtId(new LinkedList<>(Arrays.asList(account + MelvenixConfiguration.OUTER_ENDING)));
                    if (getPersonDetail(account) != null){
                        // Emits only after the sync has made the account visible in Cache, so the
                        // onPersonJoin that follows can find it.
                        oe.onNext(account);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    oe.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String account) throws Exception {
                        if (mAvManager.getAccountList().contains(account)){
                            // The account is still missing from the map, so onPersonJoin reports
                            // the member size again, looks the person up, caches them and sends
                            // EVENT_USR_JOIN.
                            onPersonJoin(account);
                        }

                    }
                });
    }

    private void onCmdMsg(LiveCmdMsg cmdMsg){
        cmdMsg.getCmd();
    }
}

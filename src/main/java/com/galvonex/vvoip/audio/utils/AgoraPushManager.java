/*
 * Decides whether a group call started by someone else should be announced to the user, and posts
 * an AgoraPushEvent for it. notify takes a push message's group id, and notifyMsg scans recent
 * groups off the main thread and feeds the first candidate back into notify. notify fetches the
 * call group through XCallGroupModel, and the shared callback filters the result before handing it
 * to postAgoraPushEvent. The start time of the last announced call is kept in AppPrefs under one
 * key, so a call is announced only when its start time is later than the stored one.
 */
package com.galvonex.vvoip.audio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.AgoraPushEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.vvoip.audio.api.AgoraManager;
import com.galvonex.vvoip.audio.bean.XCallGroup;
import com.galvonex.vvoip.audio.model.XCallGroupModel;
import com.galvonex.vvoip.video.api.TecentHubManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class AgoraPushManager {
    /**
     * Size limit passed to querySize, so notifyMsg looks at no more than this many groups.
     */
    private static final int MAX_GROUP_SIZE = 10;
    /**
     * AppPrefs key for the start time of the last announced call; it is read with default 0, so
     * before any announcement every positive start time passes the check.
     */
    private static final String GROUP_CALL_START_TIME = "GROUP_CALL_START_TIME";

    private XCallGroupModel mVoiceCallSessionModel;
    private Context mContext;

    /**
     * Receives the result of getCallGroupInfo and passes the group on only if the lookup
     * succeeded, the group is non-null with callStatus 1, its callStartTime is strictly later than
     * the stored one, and the current user is not its creator; e.g. with 1000 stored, a
     * callStartTime of 1000 is dropped as already announced and 1001 passes.
     */
    private XCallGroupModel.Callback1 mCallback = new XCallGroupModel.Callback1() {
        @Override
        public void onCallback(boolean isSucess, final XCallGroup xCallGroup, int what) {
            if (isSucess && xCallGroup != null && 1 == xCallGroup.callStatus) {
                if (xCallGroup.callStartTime > AppPrefs.getLongValue(GROUP_CALL_START_TIME, 0l)) {
                    if (!Me.get().isCurrentMe(xCallGroup.callCreator)) {
                        postAgoraPushEvent(xCallGroup);
                    }
                }
            }
        }
    };

    public AgoraPushManager(Context context) {
        mContext = context;
        mVoiceCallSessionModel = new XCallGroupModel();
    }

    /**
     * Returns without a lookup when the user is already in an Agora channel, holds a call group,
     * or is in a TecentHubManager room, and also when the message has no group id.
     */
    public void notify(PushMessage message) {
        if (AgoraManager.getInstance().isJoinChannle() || AgoraManager.getInstance().getCallGroup() != null) {
            return;
        }

        if (TecentHubManager.getInstance().isJoinRoom()){
            return;
        }

        if (!TextUtils.isEmpty(message.groupId)) {
            mVoiceCallSessionModel.getCallGroupInfo(message.groupId, mCallback);
        }
    }

    public void notifyMsg(final int showType, final String showID) {

        if (AgoraManager.getInstance().isJoinChannle() || AgoraManager.getInstance().getCallGroup() != null) {
            return;
        }

        // The query runs on a new thread. The first group with status 1, a start time later than
        // the stored one and an organizer other than the current user is emitted. The return still
        // passes through finally, so the stream completes whether zero or one group was emitted,
        // and query errors are printed and end the stream with no item.
        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> e) throws Exception {
                try {
                    List<Group> groupList = new XTMessageDataHelper(mContext, showType, showID).querySize(MAX_GROUP_SIZE);

                    for (Group group : groupList) {
                        if (1 == group.mCallStatus) {
                            if (group.mCallStartTime > AppPrefs.getLongValue(GROUP_CALL_START_TIME, 0l)) {
                                if (!Me.get().isCurrentMe(group.mCallOrganizer)) {
                                    e.onNext(group);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception r) {
                    r.printStackTrace();

                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Group>() {
                    // On the main thread the found group becomes a PushMessage carrying only its
                    // group id and goes through notify, which rechecks call state, including the
                    // TecentHubManager room, and fetches fresh call group info before anything is
                    // posted.
                    @Override
                    public void accept(Group group) throws Exception {
                        if (group != null) {
                            PushMessage msg = new PushMessage();
                            msg.groupId = group.groupId;
                            AgoraPushManager.this.notify(msg);
                        }
                    }
                });
    }

    private void postAgoraPushEvent(XCallGroup callGroup) {
        // Rechecked because the call state may have changed while the lookup ran.
        if (AgoraManager.getInstance().isJoinChannle() || AgoraManager.getInstance().getCallGroup() != null) {
            return;
        }

        // Stored before the notify check, so a call whose notify flag is false is still marked as
        // seen and will not pass the callback's time check again.
        AppPrefs.putLongValue(GROUP_CALL_START_TIME, callGroup.callStartTime);

        if (callGroup.notify) {
            BusProvider.postOnMain(new AgoraPushEvent(callGroup));
        }
    }
}

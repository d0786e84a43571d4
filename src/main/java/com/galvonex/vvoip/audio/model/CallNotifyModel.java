/*
 * Plays the incoming-call ringtone and vibration, and loads the people shown on the call
 * notification. loadCallStream must run before notifyCall for sound to play, because notifyCall
 * skips the SoundPool while it is null. releaseCall stops both and drops the pool, so
 * loadCallStream has to run again before the next ringtone. Participant and creator lookups each
 * run on a new thread and deliver their result to Callback on the Android main thread.
 * mParticipantSize is written by the background lookup and read when that result is delivered.
 */
package com.galvonex.vvoip.audio.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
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

public class CallNotifyModel {

    /**
     * Shared by every instance and rewritten by each constructor: 4 when the first value from
     * AndroidUtils.Screen.getDisplay() exceeds 720, else 3. It caps the list built in
     * getParticipant, with self counted.
     */
    public static int MAX_AVATAR;
    private Context mCtx;
    private Callback mCallback;
    private Vibrator mVibrator;
    private SoundPool mSoundPool;
    private int mStreamId;
    private int mPlayId;
    /**
     * Full participant count reported to Callback. It stays 1 until a lookup finds an id list.
     */
    private int mParticipantSize;
    /**
     * Set by the first notifyCall. Nothing here clears it, so later calls on the same instance do
     * nothing.
     */
    private boolean mIsNotify = false;

    public interface Callback {
        void onParticipantget(int size, List<PersonDetail> personDetails);

        void onCreatorGet(PersonDetail person);
    }

    public CallNotifyModel(Context ctx, Callback callback) {
        mCtx = ctx;
        mCallback = callback;
        MAX_AVATAR = AndroidUtils.Screen.getDisplay()[0] > 720 ? 4 : 3;
        mParticipantSize = 1;
    }

    public void loadCallStream() {
        if (mSoundPool == null) {
            // Allows up to 4 simultaneous streams on the music stream, with converter quality 0.
            // mStreamId holds the sound id that load returns; the id of a playing stream comes
            // later from play and is kept in mPlayId.
            mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            mStreamId = mSoundPool.load(mCtx, R.raw.call, 1);
        }
    }

    @SuppressWarnings("WrongConstant")
    public void notifyCall() {
        if (!mIsNotify) {
            mIsNotify = true;
            try {
                if (mSoundPool != null) {
                    // Plays both channels at 0.7 volume, priority 0, loop -1 (repeat until
                    // stopped), rate 1. SoundPool.play returns 0 when it cannot start, and
                    // releaseCall relies on that 0 to skip stop.
                    mPlayId = mSoundPool.play(mStreamId, 0.7f, 0.7f, 0, -1, 1);
                }
                mVibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
                // Repeat index 1 makes the pattern loop from its second element (200 ms on, 200 ms
                // off, and so on) until releaseCall cancels it.
                mVibrator.vibrate(new long[]{200, 200, 200, 200, 200, 200}, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void releaseCall() {
        try {
            if (mSoundPool != null) {
                if (mPlayId != 0) {
                    mSoundPool.stop(mPlayId);
                }
                mSoundPool.release();
            }
            if (mVibrator != null) {
                mVibrator.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Cleared in finally so that a failed stop or release still leaves the instance ready
            // for a fresh loadCallStream.
            mSoundPool = null;
            mVibrator = null;
        }
    }

    /**
     * Example with MAX_AVATAR 3, ids [me, creator, a, b, c] and all of them cached: the list
     * becomes [me, a, b] and size 5 is reported. mParticipantSize counts every id, while the list
     * skips the creator and self and stops once it holds MAX_AVATAR people.
     */
    public void getParticipant(final XCallGroup callGroup) {
        if (callGroup != null) {
            Observable.create(new ObservableOnSubscribe<List<PersonDetail>>() {
                @Override
                public void subscribe(ObservableEmitter<List<PersonDetail>> oe) throws Exception {
                    try {
                        List<String> ids;
                        if (callGroup.participantIds == null) {
                            // Ids are read from local storage only when the group carries none of
                            // its own.
                            ids = XTMessageDataHelper.loadPaticipantIds(callGroup.groupId);
                        } else {
                            ids = callGroup.participantIds;
                        }
                        List<PersonDetail> personDetails = new ArrayList<>();
                        //添加自己 (总是第一个)
                        personDetails.add(Me.get().getMe());
                        if (ids != null) {
                            mParticipantSize = ids.size();
                            int size = 1;
                            for (String id : ids) {
                                // size counts the entries already in the list, starting at 1 for
                                // self. An id with no cached person adds nothing and does not
                                // count toward the cap.
                                if (size == MAX_AVATAR) {
                                    break;
                                }
                                if (!id.equalsIgnoreCase(callGroup.callCreator)
                                        && !Me.get().isCurrentMe(id)) {
                                    PersonDetail pd = Cache.getExtOrPerson(id);
                                    if (pd != null) {
                                        ++size;
                                        personDetails.add(pd);
                                    }
                                }
                            }
                        }
                        oe.onNext(personDetails);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        oe.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<PersonDetail>>() {
                        @Override
                        public void accept(List<PersonDetail> personDetails) throws Exception {
                            mCallback.onParticipantget(mParticipantSize, personDetails);
                        }
                    });
        } else {
            // With no group the callback runs at once on the caller's thread, with a null list and
            // the current count.
            mCallback.onParticipantget(mParticipantSize, null);
        }
    }

    public void getPidCreator(String pid) {
        getCreatorPerson(pid, true);
    }

    public void getUidCreator(String uid) {
        getCreatorPerson(uid, false);
    }

    /**
     * isPid picks the id kind: true looks the id up directly, false treats it as an account (see
     * getUidPerson). If no person is found, even after a sync, onCreatorGet is not called.
     */
    private void getCreatorPerson(final String id, final boolean isPid) {
        Observable.create(new ObservableOnSubscribe<PersonDetail>() {
            @Override
            public void subscribe(ObservableEmitter<PersonDetail> oe) throws Exception {
                try {
                    PersonDetail person = getOrSyncPerson(id, isPid);
                    if (person != null) {
                        oe.onNext(person);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    oe.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonDetail>() {
                    @Override
                    public void accept(PersonDetail personDetail) throws Exception {
                        mCallback.onCreatorGet(personDetail);
                    }
                });
    }

    private PersonDetail getUidPerson(String account) {
        // Looks up by account first, then by the account with MelvenixConfiguration.OUTER_ENDING
        // appended, which is the same key getOrSyncPerson syncs on a miss.
        PersonDetail person = Cache.getPersonByWbUserId(account);
        if (person == null) {
            person = Cache.getPersonDetail(account + MelvenixConfiguration.OUTER_ENDING);
        }
        return person;
    }

    private PersonDetail getOrSyncPerson(String id, boolean isPid) {
        PersonDetail person;
        if (isPid) {
            person = Cache.getExtOrPerson(id);
            if (person == null) {
                // On a cache miss, this syncs only this one id and then reads the cache again. It
                // runs on the background thread started by getCreatorPerson.
                ActivityIntentTools.sychPersonsWithExtId(new LinkedList<>(Arrays.asList(new String[]{id})));
                person = Cache.getExtOrPerson(id);
            }
        } else {
            person = getUidPerson(id);
            if (person == null) {
                ActivityIntentTools.sychPersonsWithExtId(new LinkedList<>(Arrays.asList(new String[]{id + MelvenixConfiguration.OUTER_ENDING})));
                person = getUidPerson(id);
            }
        }
        return person;
    }
}

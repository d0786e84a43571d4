/*
 * Drives creating and joining an interactive live from a given activity. Each public entry point
 * first checks whether a voice channel is active. If it is, the user is asked to leave it, and on
 * yes the voice call is quit or closed before continuing; otherwise the entry goes straight to the
 * internal create or join. The internal steps show a cancellable loading dialog, call the video
 * model, and then start the live activity on success or show an error dialog on failure. Two flags
 * record a cancelled loading dialog so that a late callback is ignored, and a list of several
 * lives routes to a helper public group instead.
 */
package com.galvonex.vvoip.video.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.vvoip.audio.api.AgoraManager;
import com.galvonex.vvoip.audio.model.XCallGroupModel;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.model.XVideoGroupModel;
import com.galvonex.vvoip.video.ui.TecentLiveActivtiy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VideoLiveUtil {
    /**
     * Set when the user cancels the loading dialog and reset at each new request. The model
     * callback checks them, so the result of a cancelled request is dropped after the loading
     * dialog closes.
     */
    private boolean mCancelJoin;
    private boolean mCancelCreate;
    private Activity mActivity;
    private XVideoGroupModel mVideoModel;
    /**
     * Id of the public group that gotoLiveHelper loads from the cache.
     */
    private final String LIVE_HELPER_PUBLICID = "XT-3a769966-0079-421a-87b4-d8dc3b0ee0aa";

    public VideoLiveUtil(Activity activity) {
        mActivity = activity;
        mVideoModel = new XVideoGroupModel();
    }

    /**
     * groupId may be null; it is only passed through to the live activity as an extra.
     */
    public void createVideoLive(String groupId) {
        if (AgoraManager.getInstance().isJoinChannle()) {
            handleAVCreate(groupId);
        } else {
            creatVideoLiveInternal(groupId);
        }
    }

    public void createVideoLive() {
        createVideoLive(null);
    }

    private void creatVideoLiveInternal(String groupId) {
        mCancelCreate = false;
        LoadingDialog.getInstance().showLoading(mActivity,
                AndroidUtils.s(R.string.live_create_tip), true,
                false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mCancelCreate = true;
                    }
                });
        mVideoModel.createVideoLive(new XVideoGroupModel.Callback<XVideoGroup>() {
            @Override
            public void onCallback(boolean isRight, final XVideoGroup callGroup, String error) {
                LoadingDialog.getInstance().dismissLoading();
                if (mCancelCreate) return;
                // Success needs both a returned group and isRight; unlike joining, videoStatus is
                // not checked here.
                if (callGroup != null & isRight) {
                    gotoVideoLive(callGroup, groupId);
                } else {
                    // Falls back to the generic create-failed text when the server gives no
                    // message.
                    if (TextUtils.isEmpty(error)) {
                        error = AndroidUtils.s(R.string.live_create_failed);
                    }
                    DialogFactory.showMyDialog1Btn(mActivity, AndroidUtils.s(R.string.tip), error,
                            AndroidUtils.s(R.string.btn_dialog_ok), null);
                }
            }
        });
    }

    /**
     * A null or empty list does nothing, one live joins its room directly, and two or more open
     * the helper group.
     */
    public void joinVideoLive(List<XVideoGroup> data) {
        if (data != null && data.size() > 0) {
            if (1 == data.size()) {
                joinVideoLive(data.get(0).yzjRoomId);
            } else {
                //有多个直播正在进行中，进入直播小助手群
                gotoLiveHelper();
            }
        }
    }

    /*跳转到直播小助手公共群*/
    private void gotoLiveHelper() {
        // Loads the group on a new thread and handles it on the main thread. A missing group is
        // emitted as an empty Group, which the consumer treats as failure because its groupId is
        // empty. If loading throws, nothing is emitted and onComplete ends the stream without a
        // message.
        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) {
                try {
                    Group loadParticipantGroup = Cache.loadParticipantGroup(LIVE_HELPER_PUBLICID);
                    if (loadParticipantGroup != null) {
                        emitter.onNext(loadParticipantGroup);
                    } else {
                        emitter.onNext(new Group());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Group>() {
                    @Override
                    public void accept(Group participateGroup) {
                        if (TextUtils.isEmpty(participateGroup.groupId)) {
                            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.live_helper_failed);
                        } else {
                            ActivityIntentTools.gotoChatActivity(mActivity, participateGroup, null, null);
                        }
                    }
                });
    }

    /*加入互动直播*/
    public void joinVideoLive(String yzjRoomId) {
        if (AgoraManager.getInstance().isJoinChannle()) {
            handleAVJoin(yzjRoomId);
        } else {
            joinVideoLiveInternal(yzjRoomId);
        }
    }


    private void joinVideoLiveInternal(String yzjRoomId) {
        // Cancelling also closes any activity other than the home screen.
        mCancelJoin = false;
        LoadingDialog.getInstance().showLoading(mActivity,
                AndroidUtils.s(R.string.live_joining_tip), true,
                false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mCancelJoin = true;
                        if (!(mActivity instanceof HomeMainFragmentActivity)) {
                            mActivity.finish();
                        }
                    }
                });
        mVideoModel.joinVideoLive(yzjRoomId, new XVideoGroupModel.Callback<XVideoGroup>() {
            @Override
            public void onCallback(boolean isRight, final XVideoGroup callGroup, String error) {
                LoadingDialog.getInstance().dismissLoading();
                if (mCancelJoin) return;
                // Unlike create, success also requires a non-zero videoStatus; a zero status falls
                // into the error branch with the "live has finished" fallback text.
                if (callGroup != null & isRight
                        && callGroup.videoStatus != 0) {
                    gotoVideoLive(callGroup, null);
                    // After the live screen starts, a launching activity other than the home
                    // screen is closed.
                    if (!(mActivity instanceof HomeMainFragmentActivity)) {
                        mActivity.finish();
                    }
                } else {
                    if (TextUtils.isEmpty(error)) {
                        error = AndroidUtils.s(R.string.live_has_finish);
                    }
                    DialogFactory.showMyDialog1Btn(mActivity, AndroidUtils.s(R.string.tip), error,
                            AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    // Pressing OK on the error dialog also closes a non-home
                                    // activity, so the user is not left on an empty join screen.
                                    if (!(mActivity instanceof HomeMainFragmentActivity)) {
                                        mActivity.finish();
                                    }
                                }
                            },
                            false, false);
                }
            }
        });
    }

    /*try to create video live */
    private void handleAVCreate(String groupId) {
        // "No" does nothing. "Yes" leaves the voice channel and then starts creating.
        DialogFactory.showMyDialog2Btn(mActivity, AndroidUtils.s(R.string.tip), AndroidUtils.s(R.string.live_voice_create_tip),
                AndroidUtils.s(R.string.btn_dialog_no), null, AndroidUtils.s(R.string.btn_dialog_yes), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // Only the call's creator sends the quit message and closes the call on
                        // the server; other members just leave the channel. Leaving always happens
                        // before the live request starts.
                        if (Me.get().isCurrentMe(AgoraManager.getInstance().getCallCreator())) {
                            AgoraManager.getInstance().sendQuitMeeting(AgoraManager.getInstance().getCallCreator());
                            new XCallGroupModel().closeVoiceCall(AgoraManager.getInstance().getChannelId(), null);
                        }
                        AgoraManager.getInstance().channelLeave();
                        creatVideoLiveInternal(groupId);
                    }
                });
    }

    /*try to join video live */
    private void handleAVJoin(String yzjRoomId) {
        // Same leave-then-continue flow as handleAVCreate, but it ends in a join.
        DialogFactory.showMyDialog2Btn(mActivity, AndroidUtils.s(R.string.tip), AndroidUtils.s(R.string.live_voice_join_tip),
                AndroidUtils.s(R.string.btn_dialog_no), null, AndroidUtils.s(R.string.btn_dialog_yes), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {

                        if (Me.get().isCurrentMe(AgoraManager.getInstance().getCallCreator())) {
                            AgoraManager.getInstance().sendQuitMeeting(AgoraManager.getInstance().getCallCreator());
                            new XCallGroupModel().closeVoiceCall(AgoraManager.getInstance().getChannelId(), null);
                        }
                        AgoraManager.getInstance().channelLeave();
                        joinVideoLiveInternal(yzjRoomId);
                    }
                });
    }

    /**
     * Passes the group and the optional groupId as extras and slides the new screen in from the
     * right.
     */
    private void gotoVideoLive(XVideoGroup callGroup, String groupId) {
        Intent intent = new Intent(mActivity, TecentLiveActivtiy.class);
        intent.putExtra("xvideogroup", callGroup);
        intent.putExtra("groupId", groupId);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}

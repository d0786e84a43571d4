/*
 * Decides from the launching intent whether to join a live room straight away or to announce it
 * first. The constructor reads yzjRoomId and liveNotify from the intent's data URL and reads an
 * XVideoGroup from the "xvideogroup" extra. onCreateView then either joins by room id, or starts
 * the call notification and asks CallNotifyModel for the creator, whose arrival in onCreatorGet
 * opens a join dialog. Two runnables on one Handler start the ring after 1 s and close the
 * activity after 20 s, and onPauseView and onDestroyView cancel both and release the call.
 */
package com.galvonex.vvoip.video.ui.viewHolder;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.galvonex.vvoip.audio.model.CallNotifyModel;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.ui.TecentLiveJoinActivity;
import com.galvonex.vvoip.video.utils.LiveDialogUtil;
import com.galvonex.vvoip.video.utils.VideoLiveUtil;

import java.util.List;
import java.util.Map;

public class TecentLiveJoinViewHolder extends ITopView implements CallNotifyModel.Callback {
    private TecentLiveJoinActivity mActivity;
    private VideoLiveUtil mVideoLiveUtil;
    private String mNotify;
    private XVideoGroup mCallGroup;
    private CallNotifyModel mNotifyModel;
    private String mYzjRoomId;
    private Handler mHander;
    private Dialog mDialog;

    /**
     * Posted by notifyLive with a 1-second delay, so the ring starts shortly after the screen
     * appears.
     */
    private Runnable mNotifyCallRun = new Runnable() {
        @Override
        public void run() {
            notifyCall();
        }
    };

    /**
     * Closes the activity if the user has not answered within 20 s; pause and destroy remove it so
     * it does not fire later.
     */
    private Runnable mReleaseCallRun = new Runnable() {
        @Override
        public void run() {
            mActivity.finish();
        }
    };

    public TecentLiveJoinViewHolder(TecentLiveJoinActivity activity) {
        mActivity = activity;
        mVideoLiveUtil = new VideoLiveUtil(activity);
        mNotifyModel = new CallNotifyModel(activity, this);
        mHander = new Handler();
        // Any failure, such as an intent without data, is printed and leaves the fields not yet
        // assigned as null, which onCreateView then handles by finishing.
        try {
            Map<String, String> map = ECUtils.formatUrlToParam(activity.getIntent().getData().toString());
            mYzjRoomId = map.get("yzjRoomId");
            mNotify = map.get("liveNotify");
            mCallGroup = (XVideoGroup) mActivity.getIntent().getSerializableExtra("xvideogroup");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateView() {
        // Without a liveNotify value the room is joined directly; a notify value also needs
        // mCallGroup for the dialog, and every other case ends the activity.
        if (TextUtils.isEmpty(mNotify)) {
            if (TextUtils.isEmpty(mYzjRoomId)) {
                mActivity.finish();
                return;
            }

            mVideoLiveUtil.joinVideoLive(mYzjRoomId);
        } else if (mCallGroup != null) {
            notifyLive();
        } else {
            mActivity.finish();
        }
    }

    private void notifyCall() {
        mNotifyModel.notifyCall();
    }

    private void releaseCall() {
        mNotifyModel.releaseCall();
    }

    @Override
    public void onPauseView() {
        mHander.removeCallbacks(mNotifyCallRun);
        mHander.removeCallbacks(mReleaseCallRun);
        releaseCall();
    }

    @Override
    public void onDestroyView() {
        mHander.removeCallbacks(mNotifyCallRun);
        mHander.removeCallbacks(mReleaseCallRun);
        releaseCall();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Ring and timeout are scheduled only when an AudioManager exists and no music is playing, so
     * with music active neither fires; the creator lookup runs in both cases and ends in
     * onCreatorGet.
     */
    private void notifyLive() {
        mNotifyModel.loadCallStream();
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && !audioManager.isMusicActive()) {
            mHander.postDelayed(mNotifyCallRun, 1000);
            mHander.postDelayed(mReleaseCallRun, 20 * 1000);
        }

        mNotifyModel.getUidCreator(mCallGroup.creatorUid);
    }


    @Override
    public void onParticipantget(int count, List<PersonDetail> personList) {

    }

    @Override
    public void onCreatorGet(PersonDetail person) {
        // The title joins the creator's name and the live_notify_tip string with a space, and the
        // photo URL is requested resized to 180.
        String title = person.name + " " + AndroidUtils.s(R.string.live_notify_tip);
        String titleContent = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
        // The first listener closes the screen, and the second stops the ring before joining
        // mCallGroup's room.
        mDialog = LiveDialogUtil.showLiveNotifyDialog(mActivity, title, mCallGroup.title, titleContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseCall();
                mVideoLiveUtil.joinVideoLive(mCallGroup.yzjRoomId);
            }
        });
    }
}

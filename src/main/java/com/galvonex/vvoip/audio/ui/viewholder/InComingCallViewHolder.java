/*
 * Runs the incoming-call screen of its host activity for the XCallGroup passed in the intent extra
 * "xcallgroup". On create it loads the ring through CallNotifyModel, binds the views and fills
 * them, while creator and participant details arrive later through the CallNotifyModel.Callback
 * methods. On resume a Handler may start the ring after one second and finish the screen after
 * twenty; pause and destroy cancel both and stop the ring. Decline finishes at once, and accept
 * first asks XCallGroupModel for the group's current state, and its callback opens
 * AgoraVoiceActivity or shows a finished toast before finishing.
 */
package com.galvonex.vvoip.audio.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.vvoip.audio.api.AgoraManager;
import com.galvonex.vvoip.audio.bean.XCallGroup;
import com.galvonex.vvoip.audio.model.CallNotifyModel;
import com.galvonex.vvoip.audio.model.XCallGroupModel;
import com.galvonex.vvoip.audio.ui.AgoraVoiceActivity;
import com.galvonex.vvoip.audio.ui.InComingCallActivity;

import java.util.List;

/**
 * 来电
 * 提供两个按钮 挂断 接听
 * 根据callStatus 判断是否在通话中 做出处理
 */

public class InComingCallViewHolder extends ITopView implements View.OnClickListener, CallNotifyModel.Callback {
    private InComingCallActivity mActivity;
    private TextView mCallCreaterNameTv;
    private ImageView mCallImageSmall;
    private TextView mCallTipTv;
    private TextView mCallNumberTv;
    private LinearLayout mCallAvatarContainer;
    private XCallGroup mCallGroup;
    private XCallGroupModel mVoiceCallSessionModel;
    private CallNotifyModel mIncomingCallModel;

    private LinearLayout.LayoutParams mAvatarLp;
    /**
     * Posts the two runnables below; the no-argument constructor binds it to the looper of the
     * thread that runs this class's constructor.
     */
    private Handler mHander;

    //定时启动来电提醒 定时结束本地来电界面
    private Runnable mNotifyCallRun = new Runnable() {
        @Override
        public void run() {
            notifyCall();
        }
    };
    /**
     * Closes the screen when the ring window ends, so an unanswered call does not stay on screen.
     */
    private Runnable mReleaseCallRun = new Runnable() {
        @Override
        public void run() {
            mActivity.finish();
        }
    };
    // 点击接受按钮回调 若通话仍在进行中，进入通话界面。否则关闭本界面
    private XCallGroupModel.Callback1 mCallback = new XCallGroupModel.Callback1() {

        // Only a successful reply with a group whose callStatus is 1 opens the voice screen, and
        // the fresh group from the server is passed on rather than mCallGroup. A failed reply or
        // null group shows no toast. The toast's call or meeting wording comes from the intent's
        // group.
        @Override
        public void onCallback(boolean situation, XCallGroup group, int code) {
            if (situation && group != null) {
                // callStatus 为 1 表示通话进行中
                if (1 == group.callStatus) {
                    Intent intent = new Intent(mActivity, AgoraVoiceActivity.class);
                    intent.putExtra("xcallgroup", group);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    String callType = mCallGroup.isSingleType() ?
                            AndroidUtils.s(R.string.voicetype_call) : AndroidUtils.s(R.string.voicetype_meeting);
                    ToastUtils.showMessage(MelvenixApplication.getContext(),
                            AndroidUtils.s(R.string.voicemeeting_meeting_finish, callType));
                }
            }
            // Runs on every path, so after accept the incoming screen always closes, whether the
            // call was joined or had already ended.
            mActivity.finish();
        }
    };

    public InComingCallViewHolder(InComingCallActivity activity) {
        mActivity = activity;
        mHander = new Handler();
        mVoiceCallSessionModel = new XCallGroupModel();
        mIncomingCallModel = new CallNotifyModel(mActivity, this);
        // initView and onClick read this group's fields, so the activity must be started with the
        // "xcallgroup" extra.
        mCallGroup = (XCallGroup) mActivity.getIntent().getSerializableExtra("xcallgroup");

        // A single 40dp square LayoutParams is shared by every avatar view added in
        // onParticipantget; the 10 margins are raw pixels, not dp.
        mAvatarLp = new LinearLayout.LayoutParams(Utils.dip2px(MelvenixApplication.getContext(), 40),
                Utils.dip2px(MelvenixApplication.getContext(), 40));
        mAvatarLp.leftMargin = 10;
        mAvatarLp.rightMargin = 10;
    }

    @Override
    public void onCreateView() {
        // The ring is loaded before any notify can run, and bindView must come before initView,
        // which writes to the bound views.
        loadCallStream();
        bindView();
        initView();
    }

    /**
     * 加载来电提醒铃声
     */
    private void loadCallStream() {
        mIncomingCallModel.loadCallStream();
    }

    /**
     * 启动来电提醒
     */
    private void notifyCall() {
        mIncomingCallModel.notifyCall();
    }

    /**
     * 停止来电提醒
     */
    private void releaseCall() {
        mIncomingCallModel.releaseCall();
    }

    @Override
    public void onPauseView() {
        // Dropping both pending runnables keeps a paused screen from starting the ring or
        // finishing itself later; releaseCall then stops a ring already playing.
        mHander.removeCallbacks(mNotifyCallRun);
        mHander.removeCallbacks(mReleaseCallRun);
        releaseCall();
    }

    @Override
    public void onResumeView() {
        //需要本地来电提醒且未在播放音乐时 定时提醒并定时关闭界面
        if (AgoraManager.getInstance().isNotify()) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            // If music is playing or no AudioManager is returned, nothing is scheduled, not even
            // the auto close. Otherwise, resuming at time 0 rings at 1 s and finishes at 20 s.
            if (audioManager != null && !audioManager.isMusicActive()) {
                mHander.postDelayed(mNotifyCallRun, 1000);
                mHander.postDelayed(mReleaseCallRun, 20000);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Same cleanup as onPauseView; removing absent callbacks does nothing, so running both is
        // harmless.
        mHander.removeCallbacks(mNotifyCallRun);
        mHander.removeCallbacks(mReleaseCallRun);
        releaseCall();
    }

    private void bindView() {
        mCallImageSmall = (ImageView) mActivity.findViewById(R.id.incomingcall_avaterIm);
        mCallCreaterNameTv = (TextView) mActivity.findViewById(R.id.incomingcall_nameTv);
        mCallTipTv = (TextView) mActivity.findViewById(R.id.incomingcall_tipTv);
        mCallNumberTv = (TextView) mActivity.findViewById(R.id.incomingcall_num_tipTv);
        mCallAvatarContainer = (LinearLayout) mActivity.findViewById(R.id.incomingcall_avater_container);
        mActivity.findViewById(R.id.incomingcall_acc).setOnClickListener(this);
        mActivity.findViewById(R.id.incomingcall_dec).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.incomingcall_dec:
                // 结束通话.
                mActivity.finish();
                break;
            case R.id.incomingcall_acc:
                // 接受通话请求，直接获取当前通常状态，若通话已结束则直接关闭此界面
                // 若未结束，在回调中进入AgoraVoiceActivity
                mVoiceCallSessionModel.getCallGroupInfo(mCallGroup.groupId, mCallback);
                break;
            default:
                break;
        }
    }

    private void initView() {
        // A one-to-one call hides the count and avatar row. A group call requests participants,
        // and those views are filled in onParticipantget.
        mCallTipTv.setText(mCallGroup.isSingleType() ?
                R.string.voicetype_call_incoming_tip : R.string.voicetype_meeting_incoming_tip);
        if (mCallGroup.isSingleType()) {
            mCallNumberTv.setVisibility(View.GONE);
            mCallAvatarContainer.setVisibility(View.GONE);
        } else {
            //获取群成员，显示
            mIncomingCallModel.getParticipant(mCallGroup);
        }
        //获取群创建者信息
        mIncomingCallModel.getPidCreator(mCallGroup.callCreator);
    }

    @Override
    public void onParticipantget(int max, List<PersonDetail> persons) {
        // The count shows max, which comes separately from the persons list, so it can exceed the
        // number of avatars drawn.
        mCallNumberTv.setText(AndroidUtils.s(R.string.voicemeeting_numner_xx, max));
        if (persons != null) {
            for (PersonDetail person : persons) {
                ImageView avatarIm = new ImageView(mActivity);
                avatarIm.setScaleType(ImageView.ScaleType.FIT_CENTER);
                avatarIm.setLayoutParams(mAvatarLp);
                String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), url, avatarIm);
                mCallAvatarContainer.addView(avatarIm);
            }
            // When exactly MAX_AVATAR persons are returned, a trailing "more" icon is added after
            // them.
            if (persons.size() == CallNotifyModel.MAX_AVATAR) {
                ImageView avatarIm = new ImageView(mActivity);
                avatarIm.setScaleType(ImageView.ScaleType.FIT_CENTER);
                avatarIm.setLayoutParams(mAvatarLp);
                avatarIm.setImageResource(R.drawable.agora_avatar_more);
                mCallAvatarContainer.addView(avatarIm);
            }
        }
    }

    @Override
    public void onCreatorGet(PersonDetail person) {
        // Dereferences person directly, so the model must not report a null creator.
        mCallCreaterNameTv.setText(person.name);
        ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(),
                ImageLoaderUtils.getResizeUrl(person.photoUrl, 180), mCallImageSmall);
    }
}

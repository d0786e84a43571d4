/*
 * Runs the bottom button bar of the voice call screen: mute or hand-up, speaker, the host-mode
 * switch, and, for the creator only, a "more" overlay with invite, file share and phone-remind
 * actions. The constructor stores the activity, the view holder and the call group. bindInitView
 * must run before setupViewEvent, because it looks up the views that setupViewEvent attaches
 * listeners to. Clicks are passed to AgoraVoiceViewHolder as change requests, and the refresh
 * methods take the resulting state from outside and repaint. Short feedback text appears in a
 * TextSwitcher and is cleared after 2000 ms. One-time tip popups count their dismissals in
 * AppPrefs.
 */
package com.galvonex.vvoip.audio.ui.viewholder;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.view.VoiceGuideView;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.vvoip.audio.bean.XCallGroup;
import com.galvonex.vvoip.audio.ui.AgoraVoiceActivity;

import java.util.ArrayList;
import java.util.List;

//最底部的按钮区域
public class AgoraBottomViewGroup implements View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory {
    /**
     * Own hand-up flag; refreshLocalMuteUI combines it with mCurrentMute, mHostMode and mIsCreator
     * to choose the mute button icon, label and colour.
     */
    private boolean mCurrentHandUp = false;
    private boolean mCurrentMute = false;//自身的mute状态
    private boolean mCurrentSpeaker = false;//自身的是否扬声器状态
    private boolean mHostMode = false;//是否是主持人模式
    private boolean mIsCreator = false;//是否是发起人

    /**
     * Starts true only if the view holder was not yet in the channel when this object was built;
     * it is cleared on the first refresh that turns host mode on, so the host or hand-up tip is
     * considered at most once per instance.
     */
    private boolean mHostFirstShow = false;//第一次进入一定显示
    /**
     * Starts with the same value as mHostFirstShow and is cleared by the first showMorePopWindow
     * call, so the "more" tip is considered at most once per instance.
     */
    private boolean mMoreFirstShow = false;
    /**
     * Each tip is offered only while its AppPrefs counter is below 3; counters 0, 1 and 2 allow
     * it, and 3 or more stops it. A counter grows only when its popup is dismissed.
     */
    private final int MAX_POP_TIME = 3;

    private XCallGroup mCallGroup;
    private Group mGroup;
    /**
     * Set by onParticipantIdsGet and handed to the group-member picker as preselected ids; while
     * it is null, no preselection is sent.
     */
    private List<String> mPersonIdList;
    /**
     * Counts makeView calls so the two switcher text views are handed out in turn.
     */
    private int mViewCount = 0;

    protected View mVoiceMoreGroup;//更多
    protected ImageView mMoreIm;//更多
    protected ImageView mSpeakerIm;
    protected ImageView mMuteIm;
    protected ImageView mPptIm;
    protected ImageView mInviteIm;
    protected ImageView mPhoneIm;
    protected TextView mMoreTv;
    protected TextView mSpeakerTv;
    protected TextView mMuteTv;
    protected TextView mInviteTv;
    protected TextView mPhoneTv;
    protected LinearLayout mMoreLl;
    protected TextView mHostSpeakTv;
    protected LinearLayout mHostSpeakLl;
    protected SwitchCompat mHostSpeakSw;
    protected RelativeLayout mVoiceGuideViewContainer;
    protected VoiceGuideView mVoiceGuideView;
    protected TextView mSwitcherTv1;
    protected TextView mSwitcherTv2;
    protected TextSwitcher mTextSwitcher;
    protected TextView mPptTv;

    private AgoraVoiceViewHolder mViewHolder;
    private AgoraVoiceActivity mActivity;

    /**
     * All three tip popups share this one reference, and each init replaces it, so hidePopWindow
     * can only dismiss the most recently created one.
     */
    private StatusPopUpWindow mPopUpWindow;

    public AgoraBottomViewGroup(AgoraVoiceActivity activity, AgoraVoiceViewHolder viewHolder, XCallGroup callGroup) {
        mActivity = activity;
        mViewHolder = viewHolder;
        mCallGroup = callGroup;

        mHostFirstShow = !mViewHolder.isJoinChannel();

        mMoreFirstShow = mHostFirstShow;
    }

    /**
     * Sets up the text switcher and the main buttons, then hides the guide overlay and the "more"
     * panel; both stay hidden until the "more" button or the host tip link opens them.
     */
    public void bindInitView(boolean isCreator, boolean isSupportHostModel) {
        mIsCreator = isCreator;
        initTextSwitcher();
        initMainBtn(isCreator, isSupportHostModel);

        mVoiceGuideViewContainer = (RelativeLayout) mActivity.findViewById(R.id.agora_guide_view_container);
        mVoiceGuideViewContainer.setVisibility(View.GONE);
        mVoiceGuideView = (VoiceGuideView) mActivity.findViewById(R.id.agora_guide_view);
        // When the guide view closes itself, the dimmed container around it fades out and is
        // hidden with it.
        mVoiceGuideView.setOnDismissListener(new VoiceGuideView.DismissListener() {
            @Override
            public void onDismiss() {
                mVoiceGuideViewContainer.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
                mVoiceGuideViewContainer.setVisibility(View.GONE);
            }
        });
        // A tap on the dimmed area reaches onClick, which calls closePopMenu.
        mVoiceGuideViewContainer.setOnClickListener(this);

        //更多
        mVoiceMoreGroup = mActivity.findViewById(R.id.agora_voice_more);
        mVoiceMoreGroup.setVisibility(View.GONE);
    }

    /**
     * The more, invite, share and phone image views are looked up only for the creator and stay
     * null otherwise; setupViewEvent and showMorePopWindow check mIsCreator before touching them.
     */
    private void initMainBtn(boolean isCreator, boolean isSupportHostModel) {
        mMoreLl = (LinearLayout) mActivity.findViewById(R.id.agora_moreLl);
        mHostSpeakLl = (LinearLayout) mActivity.findViewById(R.id.agora_host_speakLl);
        mHostSpeakTv = (TextView) mActivity.findViewById(R.id.agora_host_speak_Tv);
        mHostSpeakSw = (SwitchCompat) mActivity.findViewById(R.id.agora_host_speak_sw);
        mHostSpeakSw.setThumbDrawable(mActivity.getResources().getDrawable(R.drawable.agora_switch_thumb_bg));
        mHostSpeakSw.setTrackTintList(mActivity.getResources().getColorStateList(R.color.agora_switch_track_color));

        mMuteIm = (ImageView) mActivity.findViewById(R.id.agora_muteIm);
        mMuteTv = (TextView) mActivity.findViewById(R.id.agora_muteTv);
        mSpeakerTv = (TextView) mActivity.findViewById(R.id.agora_speakTv);
        mMoreTv = (TextView) mActivity.findViewById(R.id.agora_moreTv);
        mSpeakerIm = (ImageView) mActivity.findViewById(R.id.agora_speakIm);
        mSpeakerIm.setImageResource(R.drawable.selector_agora_speaker_off_btn);

        if (isCreator) {
            mMoreLl.setVisibility(View.VISIBLE);
            // The host switch row is visible only for a creator whose call supports host mode;
            // resetGroupType can show it later.
            mHostSpeakLl.setVisibility(isSupportHostModel ? View.VISIBLE : View.GONE);

            // The creator starts with the unmuted icon and a participant starts with the muted
            // icon, before any refresh call arrives.
            mMuteIm.setImageResource(R.drawable.selector_agora_unmute_btn);
            mMoreIm = (ImageView) mActivity.findViewById(R.id.agora_moreIm);
            mInviteIm = (ImageView) mActivity.findViewById(R.id.agora_inviteIm);
            mPptIm = (ImageView) mActivity.findViewById(R.id.agora_pptIm);
            mPhoneIm = (ImageView) mActivity.findViewById(R.id.agora_phoneIm);
        } else {
            mMoreLl.setVisibility(View.GONE);
            mHostSpeakLl.setVisibility(View.GONE);
            mMuteIm.setImageResource(R.drawable.selector_agora_mute_btn);
        }
    }

    /**
     * Builds the two centred 13sp text views that makeView returns; the TextSwitcher only uses
     * them after setupViewEvent sets this object as its factory.
     */
    private void initTextSwitcher() {
        mSwitcherTv1 = new TextView(mActivity);
        mSwitcherTv2 = new TextView(mActivity);
        mSwitcherTv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSwitcherTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSwitcherTv1.setTextColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
        mSwitcherTv2.setTextColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
        mSwitcherTv1.setGravity(Gravity.CENTER);
        mSwitcherTv2.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mSwitcherTv1.setLayoutParams(lp);
        mSwitcherTv2.setLayoutParams(lp);
        mTextSwitcher = (TextSwitcher) mActivity.findViewById(R.id.agora_bottom_textSwitcher);
        mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_tran_in));
        mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_tran_out));
    }


    /**
     * Shows the host switch to the creator without checking host-model support, unlike the initial
     * setup.
     */
    public void resetGroupType() {
        if (mIsCreator) {
            //发起人显示主持人开关
            mHostSpeakLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host tip is not focusable and ignores outside touches, so it stays open until its close
     * view or hidePopWindow dismisses it. Its bottom-left gravity is measured against the whole
     * window, with the switch serving only as the window token.
     */
    private void initHostPopWindow() {
        mPopUpWindow = new StatusPopUpWindow(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.adminlocation_popupwindow_anim, R.layout.dialog_host_tip, R.id.layout_host_close_tip);
        mPopUpWindow.setFocusable(false);
        mPopUpWindow.setOutsideTouchable(false);
        mPopUpWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        mPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //统计次数
                AppPrefs.setAgoraHostTip(AppPrefs.getAgoraHostTip() + 1);
            }
        });
        if (!mPopUpWindow.isShowing()) {
            mPopUpWindow.showAtLocation(mHostSpeakSw, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            // A tap on the tip link goes to onClick, which closes the tip and opens the guide
            // view.
            mPopUpWindow.setViewClickListener(R.id.layout_9sec_tip, this);
        }

    }

    private void initHandUpPopWindow() {
        mPopUpWindow = new StatusPopUpWindow(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.adminlocation_popupwindow_anim, R.layout.dialog_handup_tip, R.id.layout_handup_tip);
        mPopUpWindow.setFocusable(false);
        mPopUpWindow.setOutsideTouchable(true);
        mPopUpWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        mPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //统计次数
                AppPrefs.setAgoraHandUpTip(AppPrefs.getAgoraHandUpTip() + 1);
            }
        });
        if (!mPopUpWindow.isShowing()) {
            // The negative y offset lifts the popup above the mute button instead of below it. For
            // example, 120 px of measured content plus a 48 px avatar size gives -168, so the
            // popup's top sits 168 px above the anchor's bottom edge.
            mPopUpWindow.showAsDropDown(mMuteIm, 0, -(getViewMeasureHeight(mPopUpWindow.getContentView()) + mActivity.getResources().getDimensionPixelSize(R.dimen.agroa_normal_avatar_size)));
        }
    }

    private void initMorePopWindow() {
        mPopUpWindow = new StatusPopUpWindow(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.adminlocation_popupwindow_anim, R.layout.dialog_voice_more_tip, R.id.layout_more_tip);
        mPopUpWindow.setFocusable(false);
        mPopUpWindow.setOutsideTouchable(true);
        mPopUpWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        mPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //统计次数
                AppPrefs.setAgoraMoreTip(AppPrefs.getAgoraMoreTip() + 1);
            }
        });
        if (!mPopUpWindow.isShowing()) {
            // Uses the same upward offset as the hand-up tip, anchored on the more button, which
            // exists only for the creator.
            mPopUpWindow.showAsDropDown(mMoreIm, 0, -(getViewMeasureHeight(mPopUpWindow.getContentView()) + mActivity.getResources().getDimensionPixelSize(R.dimen.agroa_normal_avatar_size)));
        }
    }

    /**
     * 计算指定的一个view的高度
     */
    private int getViewMeasureHeight(View view) {
        int width = 0;
        int height = 0;
        if (view != null) {
            width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(width, height);
            height = view.getMeasuredHeight();
        }
        return height;
    }

    /**
     * Dismissing the popup fires its dismiss listener, so the matching AppPrefs counter also goes
     * up by one.
     */
    public void hidePopWindow() {
        if (mPopUpWindow != null && mPopUpWindow.isShowing()) {
            mPopUpWindow.dismiss();
        }
    }


    //第一次显示更多
    public void showMorePopWindow() {
        // Only the first call can show the tip, and only for the creator while the stored count is
        // still below MAX_POP_TIME; later calls do nothing.
        if (mMoreFirstShow) {
            mMoreFirstShow = false;
            if (mIsCreator && AppPrefs.getAgoraMoreTip() < MAX_POP_TIME) {
                //发起人模式 显示更多提示
                initMorePopWindow();
            }
        }
    }

    /**
     * In host mode the creator gets the host tip and a participant gets the hand-up tip, each
     * limited by its own counter; outside host mode nothing is shown.
     */
    private void showHostPopWindow() {
        if (mHostMode) {
            if (mIsCreator && AppPrefs.getAgoraHostTip() < MAX_POP_TIME) {
                //发起人模式 显示主持人模式提示
                initHostPopWindow();
            } else if (!mIsCreator && AppPrefs.getAgoraHandUpTip() < MAX_POP_TIME) {
                //参与人模式 显示开麦举手提示
                initHandUpPopWindow();
            }
        }
    }

    /**
     * Requires bindInitView to have run first. onTouch returns false, so the host row still
     * receives its click after the pressed colour is painted.
     */
    public void setupViewEvent() {
        //事件
        mMuteIm.setOnClickListener(this);
        mSpeakerIm.setOnClickListener(this);

        if (mIsCreator) {
            mMoreIm.setOnClickListener(this);
            mInviteIm.setOnClickListener(this);
            mPptIm.setOnClickListener(this);
            mPhoneIm.setOnClickListener(this);
        }

        //主持人开关
        mHostSpeakLl.setOnClickListener(this);
        //按下事件
        mHostSpeakLl.setOnTouchListener(this);
        //textView
        mTextSwitcher.setFactory(this);

    }

    //刷新主持人状态
    public void refreshMeetingStatus(boolean isJoinHost) {
        // The stored mode drives handleMuteClick and refreshLocalMuteUI, but the mute button is
        // not repainted here; it shows the new mode on the next refreshMuteUI or refreshHandUpUI
        // call.
        mHostMode = isJoinHost;
        mHostSpeakSw.setChecked(isJoinHost);
        //主持人模式下 选中字体色改变
        mHostSpeakTv.setTextColor(isJoinHost ?
                mActivity.getResources().getColor(R.color.agora_color_voice) :
                mActivity.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));

        // The tip is checked only on the first refresh that reports host mode as on, and only if
        // the tip is still due from construction.
        if (mHostFirstShow && isJoinHost) {
            mHostFirstShow = false;
            showHostPopWindow();
        }
    }

    //刷新扬声器状态
    public void refreshSpeakerUI(boolean isSpeakOn) {
        // The stored value lets the speaker click choose its message from the state before the
        // change.
        mCurrentSpeaker = isSpeakOn;
        mSpeakerIm.setImageResource(isSpeakOn ?
                R.drawable.selector_agora_speaker_on_btn :
                R.drawable.selector_agora_speaker_off_btn);

        mSpeakerTv.setTextColor(isSpeakOn ?
                mActivity.getResources().getColor(R.color.agora_color_voice) :
                mActivity.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
    }

    //刷新静音状态
    public void refreshMuteUI(boolean isMute) {
        // Each refresh updates one flag and repaints from all the stored flags, so mute and
        // hand-up updates can arrive in any order.
        mCurrentMute = isMute;
        refreshLocalMuteUI(mCurrentMute, mCurrentHandUp, mHostMode, mIsCreator);
    }

    /**
     * 刷新自己的举手状态
     */
    public void refreshHandUpUI(boolean isHandUp) {
        mCurrentHandUp = isHandUp;
        refreshLocalMuteUI(mCurrentMute, mCurrentHandUp, mHostMode, mIsCreator);
    }

    /**
     * 刷新自己的静音状态
     */
    private void refreshLocalMuteUI(boolean isMute, boolean isHandUp, boolean isJoinHost, boolean isCreator) {
        // For a participant: muted in host mode shows the hand-up icon (on or off); muted outside
        // host mode shows the mute icon; unmuted always shows the unmute icon. The creator sees
        // only mute or unmute.
        if (!isCreator) {
            //参与人模式
            if (isMute) {
                if (isJoinHost) {
                    mMuteIm.setImageResource(isHandUp ? R.drawable.selector_agora_handup_on_btn : R.drawable.selector_agora_handup_off_btn);
                } else {
                    mMuteIm.setImageResource(R.drawable.selector_agora_mute_btn);
                }
            } else {
                mMuteIm.setImageResource(R.drawable.selector_agora_unmute_btn);
            }
        } else {
            //发起人只显示静音或开麦
            mMuteIm.setImageResource(isMute ? R.drawable.selector_agora_mute_btn : R.drawable.selector_agora_unmute_btn);
        }

        // A participant in host mode sees "hand up" while muted and "end speaking" while unmuted;
        // everyone else sees the plain mic label. The label turns the highlight colour when the
        // hand is up or the mic is open, so a muted participant with a raised hand is highlighted.
        if (!isCreator && isJoinHost) {
            //参与人在主持人模式下显示举手或结束发言
            mMuteTv.setText(isMute ? R.string.voicemeeting_handup : R.string.voicemeeting_end_speak);
        } else {
            mMuteTv.setText(R.string.voicemeeting_mic);
        }

        //举手或开麦时显示选中色
        mMuteTv.setTextColor((isHandUp || !isMute) ?
                mActivity.getResources().getColor(R.color.agora_color_voice) :
                mActivity.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
    }

    @Override
    public void onClick(View view) {
        // Each branch sends a tracking event where one is defined, forwards the action to the view
        // holder, and closes the "more" overlay after invite, share and phone-remind.
        switch (view.getId()) {
            case R.id.agora_muteIm: {
                TrackUtil.traceEvent("voice_microphone");
                //静音
                handleMuteClick();
            }
            break;
            case R.id.agora_speakIm: {
                //扬声器
                showMessage(!mCurrentSpeaker ? R.string.voicemeeting_open_speaker : R.string.voicemeeting_close_speaker);
                TrackUtil.traceEvent("voice_speaker");
                mViewHolder.changeSpeaker();
            }
            break;
            case R.id.agora_moreIm: {
                //更多
                TrackUtil.traceEvent("voice_more");
                // Fades in the dimmed container and slides up the "more" panel; closePopMenu
                // reverses both.
                mVoiceGuideViewContainer.setVisibility(View.VISIBLE);
                mVoiceGuideViewContainer.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
                mVoiceMoreGroup.setVisibility(View.VISIBLE);
                mVoiceMoreGroup.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.bottom_to_top_in));
            }
            break;
            case R.id.agora_host_speakLl: {
                TrackUtil.traceEvent("voice_host");
                // Switching host mode needs a network connection; without one, only the
                // poor-network message is shown.
                if (AndroidUtils.System.isNetworkAvailable()) {
                    //主持人模式
                    mViewHolder.changeHostModel();
                } else {
                    //没有网络
                    showMessage(R.string.voicemeeting_pool_network);
                }
            }
            break;

            case R.id.agora_guide_view_container:
                closePopMenu();
                break;

            case R.id.layout_9sec_tip:
                // Closes the host tip first, then fades in the container and shows the guide view
                // inside it.
                mPopUpWindow.dismiss();
                mVoiceGuideViewContainer.setVisibility(View.VISIBLE);
                mVoiceGuideViewContainer.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
                mVoiceGuideView.show();
                break;

            case R.id.agora_inviteIm:
                TrackUtil.traceEvent("voice_add");
                invitePerson();
                closePopMenu();
                break;
            case R.id.agora_pptIm:
                TrackUtil.traceEvent("voice_ppt");
                mViewHolder.tryShareFile();
                closePopMenu();
                break;
            case R.id.agora_phoneIm:
                // The phone reminder is scoped to this call's channel id.
                mViewHolder.phoneRemindPerson(mCallGroup.channelId);
                closePopMenu();
                break;
            default:
                break;
        }
    }

    //关闭更多按钮
    public boolean closePopMenu() {
        if (mVoiceGuideViewContainer.getVisibility() == View.VISIBLE) {
            if (mVoiceGuideView.getVisibility() == View.VISIBLE) {
                mVoiceGuideView.close();
            } else if (mVoiceMoreGroup.getVisibility() == View.VISIBLE) {
                mVoiceMoreGroup.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.bottom_to_top_out));
                mVoiceMoreGroup.setVisibility(View.GONE);
                mVoiceGuideViewContainer.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
                mVoiceGuideViewContainer.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * For a participant in host mode: while muted, a click toggles hand-up, which needs the
     * network; while unmuted, it mutes again without a message. Everyone else gets a plain mute
     * toggle, with the message based on the state before the change.
     */
    protected void handleMuteClick() {
        if (mHostMode && !mIsCreator) {
            //只处理参与人模式
            if (mCurrentMute) {
                if (AndroidUtils.System.isNetworkAvailable()) {
                    showMessage(!mCurrentHandUp ? R.string.voicemeeting_has_handup : R.string.voicemeeting_cancel_handup);
                    //参与人已静音 执行举手逻辑
                    mViewHolder.changeHandUp();
                } else {
                    showMessage(R.string.voicemeeting_pool_network);
                }
            } else {
                mViewHolder.changeMute();
            }
        } else {
            showMessage(!mCurrentMute ? R.string.voicemeeting_close_mic : R.string.voicemeeting_open_mic);
            //其他执行正常静音模式
            mViewHolder.changeMute();
        }

    }

    /**
     * The group is loaded from the cache once and then reused; if it is not found, nothing
     * happens. A manager, or a member of a group where anyone may add people, gets the full
     * contact picker; otherwise only group members can be picked.
     */
    private void invitePerson() {
        if (mGroup == null) {
            mGroup = Cache.loadGroup(mCallGroup.groupId);
        }
        if (mGroup != null) {
            if (mGroup.isGroupManagerIsMe() || !mGroup.isOnlyManagerCanAddMember()) {
                gotoSelectPerson();
            } else {
                gotoSelectGroupPerson();
            }
        }
    }

    public void onParticipantIdsGet(List<String> ids) {
        mPersonIdList = ids;
    }

    private void gotoSelectGroupPerson() {
        Intent intent = new Intent();
        intent.setClass(mActivity, SelectReplyContactActivity.class);
        intent.putExtra("groupId", mGroup.groupId);
        intent.putExtra("title", AndroidUtils.s(R.string.select_voice_group_participant));
        if (mPersonIdList != null) {
            // The current participant ids are copied into an ArrayList because
            // putStringArrayListExtra accepts only that type.
            intent.putStringArrayListExtra("selected_person_id", new ArrayList<>(mPersonIdList));
        }
        // Request code REQ_SELECT_GROUP_VOICE_MEETING lets the activity tell group-member picks apart from the full picker,
        // which uses REQ_SELECT_VOICE_MEETING.
        mActivity.startActivityForResult(intent, AgoraVoiceActivity.REQ_SELECT_GROUP_VOICE_MEETING);
    }

    private void gotoSelectPerson() {
        Intent intent = new Intent();
        intent.setClass(mActivity, PersonContactsSelectActivity.class);
        PersonContactUIInfo info = new PersonContactUIInfo();

        // Configures the full picker: a confirm dialog described by JSON, with organisation, group
        // and extra-friend views, no role tags and no select-all.
        info.setCommonDialogContent(getCommonDialogJson());
        info.setShowCommonDialog(true);
        info.setShowHeaderCompanyRoleTags(false);
        info.setShowOrganizationView(true);
        info.setShowGroupView(true);
        info.setShowExtraFriendView(true);
        info.setFilterEmptyHeaderView(true);
        info.setShowSelectAll(false);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", info);

        mActivity.startActivityForResult(intent, AgoraVoiceActivity.REQ_SELECT_VOICE_MEETING);
    }

    private String getCommonDialogJson() {
        // For example, a group id that ends with OUTER_ENDING produces
        // {"type":1,"isExtGroup":true}; any other id produces false for that field.
        return "{\"type\":1,\"isExtGroup\":" + mCallGroup.groupId.endsWith(MelvenixConfiguration.OUTER_ENDING) + "}";
    }

    /**
     * An up touch restores the normal background and any other touch paints the pressed colour,
     * giving the host row a press effect.
     */
    private void hostGroupTouch(boolean isUp) {
        if (isUp) {
            mHostSpeakLl.setBackgroundColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.backgroud_1)); //普通态背景色
        } else {
            mHostSpeakLl.setBackgroundColor(mActivity.getResources().getColor(R.color.agora_press_bottom));  //按下背景色
        }
    }

    @Override
    public View makeView() {
        // With the count starting at 0, the first call returns the first view and the second call
        // returns the second, which gives the switcher its two distinct children.
        return mViewCount++ % 2 == 0 ? mSwitcherTv1 : mSwitcherTv2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This is true only for ACTION_UP and ACTION_CANCEL, which restore the
        // normal background. DOWN, MOVE and every other action paint the pressed colour.
        boolean isUp = MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction();
        switch (v.getId()) {
            case R.id.agora_host_speakLl:
                hostGroupTouch(isUp);
                break;
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the click listener on the same row still
        // fires.
        return false;
    }


    /**
     * Any pending clear is cancelled before a new one is posted, so the latest message always
     * stays for the full 2000 ms. For example, messages at 0 ms and 1500 ms leave the text until
     * 3500 ms.
     */
    private void showMessage(int res) {
        mTextSwitcher.setText(AndroidUtils.s(res));
        mActivity.getUIHandler().removeCallbacks(mRecoverNormalRun);
        mActivity.getUIHandler().postDelayed(mRecoverNormalRun, 2000);
    }

    /**
     * Clears the feedback text after the 2000 ms delay set in showMessage.
     */
    private Runnable mRecoverNormalRun = new Runnable() {
        @Override
        public void run() {
            mTextSwitcher.setText("");
        }
    };
}

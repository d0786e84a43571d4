/*
 * Drives the top banner of the voice meeting screen. A TextSwitcher flips between two timer views
 * showing elapsed meeting time plus a tip, over a background that cross-fades between drawables.
 * Three states (normal, network, PPT) and a host-mode flag pick the background, the small host
 * badge and the text colour, and changeState applies all of them together. The network tip
 * overrides the other states, and mLastState records which state to go back to. bindInitView must
 * run before setupViewEvent, because the listeners and the switcher factory use the views and
 * timers it creates.
 */
package com.galvonex.vvoip.audio.ui.viewholder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.vvoip.audio.ui.AgoraVoiceActivity;

public class AgoraTopViewGroup implements View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory {

    private AgoraVoiceActivity mActivity;
    private AgoraVoiceViewHolder mViewHolder;

    /**
     * State to go back to when the network tip is hidden. changeState also uses it, with the
     * previous host mode, to draw the first layer of the cross-fade.
     */
    private State mLastState;
    private State mCurrentState;

    private boolean mHostMode; //is host speaker mode

    protected ImageView mSharePptTipIm; //show share ppt tip

    private TextSwitcher mTextSwitcher;
    private TransitionDrawable mBgTb;
    /**
     * Last tip passed to showSharePptTip, kept so that leaving network state back into PPT can
     * show it again.
     */
    private String mShareTip;

    /**
     * Counts makeView calls so that successive calls alternate between the two timer views.
     */
    private int mViewCount = 0;
    protected TextView mTopTipBgTv;
    protected TextView mTopHostTipTv;

    /**
     * Both timers are started and stopped together, so whichever one the switcher is showing
     * displays the same duration.
     */
    protected TimerTextView mMeetingtime1Tv;
    protected TimerTextView mMeetingtime2Tv;

    enum State {
        NORMAL_STATE, NETWORK_STATE, PPT_STATE
    }

    /**
     * Starts in normal, non-host state with an empty share tip. No view is touched until
     * bindInitView runs.
     */
    public AgoraTopViewGroup(AgoraVoiceActivity activity,
                             AgoraVoiceViewHolder mProtoObjViewHolder) {
        this.mActivity = activity;
        this.mViewHolder = mProtoObjViewHolder;
        mLastState = State.NORMAL_STATE;
        mCurrentState = State.NORMAL_STATE;
        mShareTip = "";
        mHostMode = false;
    }

    /**
     * 初始化各种 view 的绑定
     */
    public void bindInitView() {
        mSharePptTipIm = (ImageView) mActivity.findViewById(R.id.agora_share_ppt_tip_im);
        mSharePptTipIm.setVisibility(View.GONE);

        mTopTipBgTv = (TextView) mActivity.findViewById(R.id.agora_top_tipbg_tv);
        mTopHostTipTv = (TextView) mActivity.findViewById(R.id.agora_top_hostmode_tv);
        mTopHostTipTv.setVisibility(View.GONE);

        mTextSwitcher = (TextSwitcher) mActivity.findViewById(R.id.agora_textSwitcher);
        mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.agora_top_in));
        mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.agora_bottom_out));
        // Creates the timer views that makeView hands out, so this has to run before
        // setupViewEvent calls setFactory.
        initTextView();
    }

    public void setupViewEvent() {
        mTopTipBgTv.setOnClickListener(this);
        mTopTipBgTv.setOnTouchListener(this);
        // ViewSwitcher.setFactory calls makeView right away to fill the switcher with its two
        // children, which here are the two timers.
        mTextSwitcher.setFactory(this);
    }

    /**
     * 初始化各种 textView 的相关信息
     */
    private void initTextView() {

        mMeetingtime1Tv = new TimerTextView(mActivity);
        mMeetingtime2Tv = new TimerTextView(mActivity);

        // 各种属性值设置
        mMeetingtime1Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mMeetingtime2Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        mMeetingtime1Tv.setGravity(Gravity.CENTER);
        mMeetingtime2Tv.setGravity(Gravity.CENTER);
        // Both timers start with the colour that getColor returns for non-host normal state.
        setTipTextColor(com.melvenix.lib.R.color.primary_fc1);
    }

    /**
     * 刷新主持人模式状态
     *
     * @param meetingStatus
     */
    public void refreshMeetingStatus(boolean meetingStatus) {
        // Acts only when host mode actually changes. It passes the current state as both the old
        // and the new state, and a null tip, so only the host-mode visuals change. changeState
        // overwrites mLastState, so it is saved and put back here. For example, in network state
        // with PPT as the return target, not restoring it would turn the target into network
        // state.
        if (mHostMode != meetingStatus) {
            State savedLastState = mLastState;
            changeState(mCurrentState, mCurrentState, null, mHostMode, meetingStatus);
            mLastState = savedLastState;
        }
    }

    private void setTipTextColor(int primary_fc1) {
        mMeetingtime1Tv.setTextColor(mActivity.getResources().getColor(
                primary_fc1));
        mMeetingtime2Tv.setTextColor(mActivity.getResources().getColor(
                primary_fc1));
    }

    private void setTipText(String tipText) {
        // The view about to be shown gets the tip as its suffix. The switched-in text is the
        // duration from the first timer followed by the tip, for example "<duration> sharing".
        TimerTextView tv = (TimerTextView) mTextSwitcher.getNextView();
        tv.setApendString(" " + tipText);
        mTextSwitcher.setText(mMeetingtime1Tv.getDurationStr() + " " + tipText);
    }

    /**
     * 会议时间 计时器的方法
     *
     * @param startMeetingTime
     */
    public void startRecordTime(long startMeetingTime) {
        long startTime;
        // Zero means count from zero. Otherwise the start is a millisecond timestamp, turned into
        // elapsed seconds. For example, a start 90,500 ms ago gives 90.
        if (startMeetingTime == 0) {
            mMeetingtime1Tv.startRecordTime(0);
            mMeetingtime2Tv.startRecordTime(0);
        } else {
            startTime = startMeetingTime;
            mMeetingtime1Tv.startRecordTime((System.currentTimeMillis() - startTime) / 1000);
            mMeetingtime2Tv.startRecordTime((System.currentTimeMillis() - startTime) / 1000);
        }
    }

    public long getMeetingDuration() {
        // Reads only the first timer, which is started together with the second.
        return mMeetingtime1Tv.getDurationLong();
    }

    /**
     * 关闭会议时间计时器的方法
     */
    public void stopRecordTime() {
        mMeetingtime1Tv.stopRecordTime();
        mMeetingtime2Tv.stopRecordTime();
    }

    /**
     * 设置默认状态下的顶部 tip 提示
     *
     * @param tip
     */
    public void showNormalTip(String tip) {
        // Tips are ignored in network and PPT states so they do not replace those messages. A null
        // tip is also ignored.
        if (State.NORMAL_STATE == mCurrentState
                && tip != null) {
            setTipText(tip);
        }
    }

    /**
     * 是否显示分享提示
     *
     * @param show
     */
    public void showSharePptTip(boolean show, String tip) {

        // Stored even when the state does not change, so a later return from network state shows
        // the newest share tip.
        mShareTip = tip;

        if (show) {
            // In network state the banner stays on the network tip. Only the return target is set
            // to PPT.
            if (State.PPT_STATE != mCurrentState) {
                if (State.NORMAL_STATE == mCurrentState) {
                    changeState(State.NORMAL_STATE, State.PPT_STATE, tip,
                            mHostMode, mHostMode);
                } else {
                    //不等于状态正在网络连接状态
                    mLastState = State.PPT_STATE;
                }
            }
        } else {
            // Same rule when hiding: in network state only the return target becomes normal.
            if (State.NORMAL_STATE != mCurrentState) {
                if (State.PPT_STATE == mCurrentState) {
                    // An empty tip leaves just the duration in the text.
                    changeState(State.PPT_STATE, State.NORMAL_STATE, "",
                            mHostMode, mHostMode);
                } else {
                    //不等于状态正在网络连接状态
                    mLastState = State.NORMAL_STATE;
                }
            }
        }
    }

    public void showNetWorkTip(boolean show) {
        if (show) {
            if (State.NETWORK_STATE != mCurrentState) {
                // Whatever state was current, normal or PPT, becomes mLastState inside
                // changeState, ready for the return.
                changeState(mCurrentState, State.NETWORK_STATE,
                        AndroidUtils.s(R.string.voicemeeting_pool_network),
                        mHostMode, mHostMode);
            }
        } else {
            if (State.NETWORK_STATE == mCurrentState) {
                // Going back to normal clears the tip. Going back to PPT shows the stored share
                // tip again.
                changeState(State.NETWORK_STATE, mLastState, (mLastState == State.NORMAL_STATE ? "" : mShareTip), mHostMode, mHostMode);
            }
        }
    }

    /**
     * @param lastState
     * @param newState
     * @param tip
     * @param lastHostMode
     * @param newHostMode
     */
    private void changeState(State lastState, State newState, String tip,
                             boolean lastHostMode, boolean newHostMode) {

        // A null tip keeps the current text.
        if (tip != null) {
            setTipText(tip);
        }

        mLastState = lastState;
        mCurrentState = newState;
        mHostMode = newHostMode;

        if (State.PPT_STATE == mCurrentState) {
            mSharePptTipIm.setVisibility(View.VISIBLE);
        } else {
            mSharePptTipIm.setVisibility(View.GONE);
        }

        // Layer 0 is the old look (previous host mode and mLastState) and layer 1 the new one.
        // They cross-fade over 300 ms.
        Drawable[] drawableList = new Drawable[2];
        drawableList[0] = getBigDrawable(lastHostMode, mLastState);
        drawableList[1] = getBigDrawable(mHostMode, mCurrentState);
        mBgTb = new TransitionDrawable(drawableList);

        mTopTipBgTv.setBackgroundDrawable(mBgTb);
        mBgTb.setCrossFadeEnabled(true);
        mBgTb.startTransition(300);

        setTipTextColor(getColor(mHostMode, mCurrentState));
        // INVISIBLE keeps the badge's layout space. bindInitView hides it with GONE until the
        // first state change.
        mTopHostTipTv.setVisibility(mHostMode ? View.VISIBLE : View.INVISIBLE);
        mTopHostTipTv.setBackgroundDrawable(getSmallDrawable(mCurrentState));
    }

    private int getColor(boolean hostMode, State currState) {
        int color = 0;
        switch (currState) {
            case NORMAL_STATE:
                // Only normal state depends on host mode. Network and PPT use the same caution
                // colour whatever the host mode.
                color = hostMode ? R.color.agora_color_voice : com.melvenix.lib.R.color.primary_fc1;
                break;
            case NETWORK_STATE:
                color = R.color.caution_fc4;
                break;
            case PPT_STATE:
                color = R.color.caution_fc4;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * The small host badge background depends only on the state, never on host mode.
     */
    private Drawable getSmallDrawable(State state) {
        Drawable drawable = null;
        switch (state) {
            case NORMAL_STATE:
                drawable = mActivity.getResources().getDrawable(R.drawable.agora_host_small_normal_bg);
                break;
            case NETWORK_STATE:
                drawable = mActivity.getResources().getDrawable(R.drawable.agora_host_small_network_bg);
                break;
            case PPT_STATE:
                drawable = mActivity.getResources().getDrawable(R.drawable.agora_host_small_ppt_bg);
                break;
            default:
                break;
        }
        return drawable;
    }

    private Drawable getBigDrawable(boolean hostMode, State state) {
        Drawable drawable = null;
        switch (state) {
            case NORMAL_STATE:
                // Host mode changes the large background only in normal state.
                drawable = hostMode ? mActivity.getResources().getDrawable(R.drawable.agora_top_big_host_bg)
                        : mActivity.getResources().getDrawable(R.drawable.agora_top_big_normal_bg);
                break;
            case NETWORK_STATE:
                drawable = mActivity.getResources().getDrawable(R.drawable.agora_top_big_network_bg);
                break;
            case PPT_STATE:
                drawable = mActivity.getResources().getDrawable(R.drawable.agora_top_big_ppt_bg);
                break;
            default:
                break;
        }
        return drawable;
    }


    @Override
    public void onClick(View view) {
        // Clicks do something only in PPT state, and only join the share when the WPS check
        // passes.
        if (State.PPT_STATE == mCurrentState) {
            if (WPSShareFileUtil.isWpsInstalled(mActivity, false)) {
                mViewHolder.joinShare();
            }
        }
    }

    @Override
    public View makeView() {
        TimerTextView result;
        // Even counts return the first timer and odd counts the second, so the two calls made by
        // setFactory give the switcher both views.
        if (mViewCount % 2 == 0) {
            mViewCount++;
            result = mMeetingtime1Tv;
        } else {
            mViewCount++;
            result = mMeetingtime2Tv;
        }

        return result;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (State.PPT_STATE == mCurrentState) {
            // Shows the pressed background for every action except ACTION_UP and ACTION_CANCEL,
            // which restore the normal share background.
            if (MotionEvent.ACTION_UP == event.getAction()
                    || MotionEvent.ACTION_CANCEL == event.getAction()) {
                mTopTipBgTv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.agora_top_big_ppt_bg));
            } else {
                mTopTipBgTv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.agora_top_ppt_bg_p));
            }
        }
        // Returning false does not consume the touch, so the click listener still gets the event.
        return false;
    }

}

// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, plain): holds the URL and reports play state; no decoder here.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Keeps the URL, the controller and the play state, and posts each state change as a ZlzPlayStateChangeEvent.
 * There is no media decoder here: start() goes to STATE_PREPARING and then STATE_ERROR.
 */
public class NiceVideoPlayer extends FrameLayout {
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_BUFFERING_PLAYING = 5, STATE_BUFFERING_PAUSED = 6,
            STATE_COMPLETED = 7;

    public NiceVideoPlayerController mController;
    private final int mType;
    private final String mCoverUrl;
    private int mPlayerType = TYPE_IJK;
    private String mUrl;
    private Map<String, String> mHeaders;
    private int mState = STATE_IDLE;

    public NiceVideoPlayer(Context context, int type, String coverUrl) {
        super(context);
        mType = type;
        mCoverUrl = coverUrl;
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setController(NiceVideoPlayerController controller) {
        removeView(mController);
        mController = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.onPlayStateChanged(mState);
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) mController.onPlayStateChanged(state);
        EventBus.getDefault().post(new ZlzPlayStateChangeEvent(this, state));
    }

    public int getCurrentState() {
        return mState;
    }

    public void start() {
        // Here start() also runs from the error and completed states, unlike the library's
        // start(), which acts only in the idle state.
        if (mState != STATE_IDLE && mState != STATE_ERROR && mState != STATE_COMPLETED) return;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        setState(STATE_PREPARING);
        setState(STATE_ERROR);
    }

    /** Resumes after pause(). */
    public void play() {
        if (mState == STATE_PAUSED) setState(STATE_PLAYING);
        else if (mState == STATE_BUFFERING_PAUSED) setState(STATE_BUFFERING_PLAYING);
    }

    public void pause() {
        if (mState == STATE_PLAYING) setState(STATE_PAUSED);
        else if (mState == STATE_BUFFERING_PLAYING) setState(STATE_BUFFERING_PAUSED);
    }

    public void release() {
        if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() == this) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            return;
        }
        if (mState != STATE_IDLE) setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public boolean isBufferingPlaying() {
        return mState == STATE_BUFFERING_PLAYING;
    }
}

// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, plain): holds the URL and reports play state; no decoder here.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {
    protected NiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer player) {
        mNiceVideoPlayer = player;
    }

    /** Called by the player with each new NiceVideoPlayer.STATE_*. */
    protected abstract void onPlayStateChanged(int playState);

    /** A touch on the video area: shows or hides the controls. */
    public void viewTouch() {
    }
}

// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, plain): holds the URL and reports play state; no decoder here.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer mCurrent;

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) sInstance = new NiceVideoPlayerManager();
        return sInstance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mCurrent;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (mCurrent != player) {
            releaseNiceVideoPlayer();
            mCurrent = player;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mCurrent != null) {
            NiceVideoPlayer player = mCurrent;
            mCurrent = null;
            player.release();
        }
    }

    /** Leaves full screen if a player is in it; players here never are, so the back press is not used. */
    public boolean onBackPressd() {
        return false;
    }
}

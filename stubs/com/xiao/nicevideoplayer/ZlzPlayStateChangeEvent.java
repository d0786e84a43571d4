// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, plain): holds the URL and reports play state; no decoder here.
package com.xiao.nicevideoplayer;

/** Posted on EventBus whenever a player's state changes (see NiceVideoPlayer.STATE_*). */
public class ZlzPlayStateChangeEvent {
    public NiceVideoPlayer player;
    public int state;

    public ZlzPlayStateChangeEvent(NiceVideoPlayer player, int state) {
        this.player = player;
        this.state = state;
    }
}

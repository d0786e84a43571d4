/*
 * Hosts one NiceVideoPlayer at a time for audio, video or live playback. addVideo releases any
 * previous player, adds a new player filling the view, sets its URL and a TxVideoPlayerController
 * with the cover and length, and returns the player. startPlay starts that player. stopPlay and
 * clear release every player child and empty the view, which also happens on detach and on some
 * temporary detaches.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.org.renreto.base.R;

import com.bumptech.glide.Glide;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class ZLZMediaView extends LinearLayout {

    /**
     * Type codes passed on to the player and controller. TYPE_VIDEO selects player type 222 and
     * every other type selects 111; TYPE_LIVE also switches the controller to live mode.
     */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_LIVE = 3;

    public NiceVideoPlayer mNiceVideoPlayer;

    public ZLZMediaView(Context context) {
        this(context, null);
    }

    public ZLZMediaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZLZMediaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NiceVideoPlayer addVideo(String url, String coverUrl, int seconds, int type) {
        // Releasing and removing the old player first keeps a single player child.
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.release();
            removeAllViews();
        }

        mNiceVideoPlayer = new NiceVideoPlayer(getContext(), type, coverUrl);
        addSizeView(mNiceVideoPlayer);
        if (type == ZLZMediaView.TYPE_VIDEO) {
            mNiceVideoPlayer.setPlayerType(222);
        } else {
            mNiceVideoPlayer.setPlayerType(111);
        }
        mNiceVideoPlayer.setUp(url, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(getContext(), type);
        controller.setTitle("");
        controller.setLenght(seconds);
        Glide.with(getContext()).load(coverUrl)
                .placeholder(R.drawable.voice_cover)
                .crossFade()
                .into(controller.imageView());
        mNiceVideoPlayer.setController(controller);
        controller.setLiveMode(type == ZLZMediaView.TYPE_LIVE);
        return mNiceVideoPlayer;
    }

    public void startPlay() {
        if (mNiceVideoPlayer != null) {
            // A TxVideoPlayerController starts playback through its own startPlay; any other
            // controller falls back to starting the player directly. Nothing happens after
            // stopPlay until addVideo runs again.
            if (mNiceVideoPlayer.mController instanceof TxVideoPlayerController) {
                ((TxVideoPlayerController) mNiceVideoPlayer.mController).startPlay();
            } else {
                mNiceVideoPlayer.start();
            }
        }
    }

    public void addSizeView(View v) {
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(v, params);
    }

    public void clear() {
        stopPlay();
    }

    /**
     * The player that NiceVideoPlayerManager holds as current is released through the manager, and
     * any other player child through its own release. The field and the children are then cleared,
     * so startPlay becomes a no-op.
     */
    public void stopPlay() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NiceVideoPlayer) {
                NiceVideoPlayer player = (NiceVideoPlayer) child;
                if (player == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                } else {
                    player.release();
                }
            }
        }
        mNiceVideoPlayer = null;
        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window always releases playback.
        clear();
        super.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Stops only when the root view's class simple name is DecorView, meaning the view still
        // hangs under a window's decor view during the temporary detach.
        if ("DecorView".equals(getRootView().getClass().getSimpleName())) {
            stopPlay();
        }
    }
}

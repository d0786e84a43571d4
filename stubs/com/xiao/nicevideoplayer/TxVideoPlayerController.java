// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, plain): holds the URL and reports play state; no decoder here.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/** Cover image, title, length and a line telling the play state; a tap on the cover starts playing. */
public class TxVideoPlayerController extends NiceVideoPlayerController {
    private final ImageView mImage;
    private final TextView mTitle, mState;
    private boolean mLiveMode;
    private long mLength;

    public TxVideoPlayerController(Context context, int type) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mState = new TextView(context);
        addView(mState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay();
            }
        });
    }

    public ImageView imageView() {
        return mImage;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLenght(long length) {
        mLength = length;
        onPlayStateChanged(NiceVideoPlayer.STATE_IDLE);
    }

    public void setLiveMode(boolean liveMode) {
        mLiveMode = liveMode;
        onPlayStateChanged(NiceVideoPlayer.STATE_IDLE);
    }

    public void startPlay() {
        if (mNiceVideoPlayer != null) mNiceVideoPlayer.start();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_ERROR: mState.setText("Cannot play"); break;
            case NiceVideoPlayer.STATE_PREPARING: mState.setText("Loading..."); break;
            case NiceVideoPlayer.STATE_PLAYING: mState.setText(mLiveMode ? "Live" : "Playing"); break;
            case NiceVideoPlayer.STATE_PAUSED: mState.setText("Paused"); break;
            case NiceVideoPlayer.STATE_COMPLETED: mState.setText("Finished"); break;
            default:
                // Here the length is read as seconds and shown as minutes:seconds (125 gives
                // 02:05), while the library's setLenght takes milliseconds.
                mState.setText(mLiveMode ? "Live" : String.format(Locale.US, "%02d:%02d", mLength / 60, mLength % 60));
        }
    }
}

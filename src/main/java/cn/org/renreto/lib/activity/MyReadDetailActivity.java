/*
 * Plays one voice recording, which arrives as a serialized VoiceRecord under the "startData"
 * extra, and shows its book page in a WebView. onCreate prepares a MediaPlayer asynchronously.
 * onPrepared enables the SeekBar, starts playback and schedules playRunnable. The runnable reposts
 * itself every 100 ms while playback continues, moving the bar and the time text. Dragging the bar
 * restarts a stopped player and seeks. onDestroy releases the player.
 */
package cn.org.renreto.lib.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.SeekBar;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.entity.VoiceRecord;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;

import com.tencent.smtt.sdk.WebView;

import java.io.IOException;

public class MyReadDetailActivity extends BaseActivity {

    private ViewHolder mHolder;
    private VoiceRecord mData;
    private MediaPlayer mPlayer;
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_read_detail);
        mHolder = ViewHolder.get(mThis, mContentView);
        // The extra must be present; title, duration and URLs are all read from it.
        mData = (VoiceRecord) getIntent().getSerializableExtra("startData");
        tv_title.setText(mData.fileName);
        // timelong is scaled by 1000 to milliseconds, e.g. 90 becomes 90000, matching MediaPlayer
        // positions.
        mHolder.setText(R.id.tv_time, TimeUtils.getHourMinuteSecondStr(mData.timelong * 1000) );

        mPlayer = new MediaPlayer();
        WebView wv = (WebView) mHolder.getView(R.id.web_view);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.loadUrl(mData.bookUrl);

        final SeekBar vSeek = (SeekBar) mHolder.getView(R.id.seek);
        // A max in milliseconds lets progress values go straight to seekTo and getCurrentPosition
        // go straight to setProgress.
        vSeek.setMax(mData.timelong * 1000);
        // Kept disabled until onPrepared; if voiceUrl is null it is never enabled.
        vSeek.setEnabled(false);
        vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer == null) return;
                // playRunnable stops reposting once playback stops, so a drag after pause or
                // completion restarts both the player and the polling.
                if (!mPlayer.isPlaying()) {
                    mPlayer.start();
                    mHandler.postDelayed(playRunnable, 100);
                }
                mPlayer.seekTo(seekBar.getProgress());
            }
        });
        if (mData.voiceUrl != null) {

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    vSeek.setEnabled(true);
                    mPlayer.start();

                    mHandler.postDelayed(playRunnable, 100);
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    NToast.shortToast(mThis, "正在处理语音文件,请稍后重试.");
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener.
                    return true;
                }
            });
            try {
                mPlayer.setDataSource(mData.voiceUrl);
                // Asynchronous preparation keeps the network fetch off the UI thread; playback
                // begins only in onPrepared.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                NToast.shortToast(mThis, "正在处理语音文件,请稍后重试.");
                e.printStackTrace();
            }
        }
    }

    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                // When playback is paused or finished the loop ends here; only a seek-bar drag
                // starts it again.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    SeekBar vSeek = (SeekBar) mHolder.getView(R.id.seek);

                    int played = mPlayer.getCurrentPosition();
                    vSeek.setProgress(played);

                    // Shows elapsed over total, e.g. 30000 ms played of a 90-second record.
                    mHolder.setText(R.id.tv_time, TimeUtils.getHourMinuteSecondStr(played) + "/" + TimeUtils.getHourMinuteSecondStr(mData.timelong * 1000));
                    mHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Released before super.onDestroy; a pending runnable then finds the player unusable and
        // its exception is caught above.
        mPlayer.release();
        super.onDestroy();
    }



}

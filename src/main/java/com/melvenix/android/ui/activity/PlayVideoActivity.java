/*
 * Plays the video whose path arrives as the PLAYVIDEO_SOURCE_KEY intent extra on a SurfaceView,
 * showing its file size and a countdown of the remaining seconds that ticks once a second.
 * onCreate and initViews read the path and register the activity as the surface callback.
 * surfaceCreated then builds, prepares and starts the MediaPlayer and starts the countdown.
 * surfaceDestroyed stops the countdown and releases the player. Tapping the surface switches it
 * between two layouts, and while in the foreground the activity handles screenshot callbacks by
 * uploading the image or asking once whether to turn on automatic upload.
 */
package com.melvenix.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.FileUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class PlayVideoActivity extends Activity implements SurfaceHolder.Callback, ScreenShotModel.IScreenShotCallback {

    /**
     * 用来保存视频播放地址的body key
     */
    public static final String PLAYVIDEO_SOURCE_KEY = "source";
    /**
     * Buffer size in pixels handed to SurfaceHolder.setFixedSize in initViews; the view's layout
     * size is set separately by the click toggle.
     */
    private static final int MAX_WIDTH = 240;
    private static final int MAX_HEIGHT = 320;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    /**
     * Read from the intent in initViews and used both as the MediaPlayer data source and for the
     * duration and size lookups in surfaceCreated.
     */
    private String videoPlayPath;
    // 视频大小Text
    private TextView videoSizeText;
    // 视频中间时间播放
    private TextView videoTimeText;
    // 用来表示视频的播放时间
    private String currentTime = "";
    private RelativeLayout surface_layout, ac_layout;
    private ImageView back_to_timeline;

    /**
     * Screenshot callbacks are registered here and removed in onPause, so screenshot only runs
     * while this activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ScreenShotModel.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenShotModel.getInstance().unregister(this);
    }

    boolean isPlaying = true;
    /**
     * Tracks which of the two layouts the surface currently uses; the surface click listener flips
     * it on each tap.
     */
    boolean isVideoMaximum = false;
    Handler timeHandler = new Handler();
    MyRunnable myRunnable = new MyRunnable();
    /**
     * Remaining playback time in whole seconds, set from the player duration in surfaceCreated and
     * decremented by MyRunnable once per tick.
     */
    int count = 0;

    /**
     * Countdown tick: formats count as minutes:seconds, decrements it, shows it and reposts itself
     * every second until surfaceDestroyed removes it.
     */
    class MyRunnable implements Runnable {

        @Override
        public void run() {
            // Java evaluates count / 60 before count-- % 60, so both halves use the value before
            // the decrement; for count = 75 this shows "1:15" and leaves 74, and for 65 the middle
            // branch pads to "1:05".
            if (count % 60 >= 10) {
                currentTime = count / 60 + ":" + count-- % 60;
            } else if (count > 0) {
                currentTime = count / 60 + ":0" + count-- % 60;
            } else {
                // Once count reaches 0 it is no longer decremented, so the text stays at "0:00"
                // while the tick keeps reposting.
                currentTime = "0:0" + "0";
            }
            videoTimeText.setText(currentTime);
            // Reposts through the field rather than this, so removeCallbacks(myRunnable) in
            // surfaceDestroyed matches the pending post.
            timeHandler.postDelayed(myRunnable, 1000);
        }

    }

    ;

    /**
     * Keeps the screen on during playback, builds the views, then wires the surface tap to swap
     * layouts and the back icon to close the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_play_video);

        initViews();
        mSurfaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Maximizing copies ac_layout's layout params onto the surface and hides the size,
                // time and back controls; the other branch restores surface_layout's params and
                // shows them again.
                if (!isVideoMaximum) {
                    mSurfaceView.setLayoutParams(ac_layout.getLayoutParams());
                    isVideoMaximum = true;
                    // 隐藏大小和时间控件
                    videoSizeText.setVisibility(View.INVISIBLE);
                    videoTimeText.setVisibility(View.INVISIBLE);
                    back_to_timeline.setVisibility(View.GONE);
                } else {
                    mSurfaceView.setLayoutParams(surface_layout.getLayoutParams());
                    isVideoMaximum = false;
                    // 显示大小和时间控件
                    videoSizeText.setVisibility(View.VISIBLE);
                    videoTimeText.setVisibility(View.VISIBLE);
                    back_to_timeline.setVisibility(View.VISIBLE);
                }

            }
        });
        back_to_timeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * If auto-upload is on, the screenshot path is sent immediately; otherwise a two-button dialog
     * appears only if the tip has not been recorded as shown, and once it has, later screenshots
     * are neither sent nor asked about.
     */
    @Override
    public void screenshot(final String absolutePath) {
        if (UserPrefs.isEnableAutoUploadScreenshot()) {
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(absolutePath);
            MessageModel.getInstance().sendImageToFileHelper(objectList, false, true, null);
        } else {
            if (!UserPrefs.isAutoUploadScreenShotTip()) {
                DialogFactory.showMyDialog2Btn(this,
                        null,
                        getString(R.string.setting_auto_upload_screenshot_tip_content),
                        getString(R.string.setting_auto_upload_screenshot_tip_btn_left),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View myDialogBaseObj) {
                                // Left button: records that the tip was shown and turns automatic
                                // upload off, without sending this screenshot.
                                UserPrefs.saveAutoUploadScreenShotTip(true);
                                ScreenShotModel.getInstance()
                                        .setAutoUploadScreenShot(false, true,
                                                new ScreenShotModel.Listener() {
                                                });

                            }
                        },
                        getString(R.string.setting_auto_upload_screenshot_tip_btn_right),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View myDialogBaseObj) {
                                // Right button: turns automatic upload on, saves both flags and
                                // sends the screenshot that triggered the dialog.
                                ScreenShotModel.getInstance().setAutoUploadScreenShot(true, true, new ScreenShotModel.Listener() {
                                });
                                UserPrefs.saveEnableAutoUploadScreenShot(true);
                                UserPrefs.saveAutoUploadScreenShotTip(true);
                                List<Object> objectList = new ArrayList<Object>();
                                objectList.add(absolutePath);
                                MessageModel.getInstance().sendImageToFileHelper(objectList, false, true, null);
                            }
                        },
                        false, false
                ).show();
            }

        }
    }

    /**
     * Must run before the surface exists, since it registers this activity as the SurfaceHolder
     * callback that later drives surfaceCreated and surfaceDestroyed.
     */
    public void initViews() {
        videoSizeText = (TextView) findViewById(R.id.size_text);
        videoTimeText = (TextView) findViewById(R.id.time_text);
        back_to_timeline = (ImageView) findViewById(R.id.back_to_timeline);

        mSurfaceView = (SurfaceView) findViewById(R.id.play_surfaceView);
        surface_layout = (RelativeLayout) findViewById(R.id.surface_layout);
        ac_layout = (RelativeLayout) findViewById(R.id.ac_layout);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFixedSize(MAX_WIDTH, MAX_HEIGHT);
        // SURFACE_TYPE_PUSH_BUFFERS is the deprecated type required on older Android versions for
        // MediaPlayer output, hence the deprecation suppression on the class.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoPlayPath = getIntent().getStringExtra(PLAYVIDEO_SOURCE_KEY);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player is created only once the surface exists, because setDisplay needs a valid
        // holder; a new player is made each time the surface is recreated.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mMediaPlayer.setDataSource(videoPlayPath);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            // prepare() is synchronous, so the duration is available right after; any failure
            // while setting the source, display or preparing closes the activity.
            mMediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }


        String videoTime = FileUtils.getVideoFileTime(mMediaPlayer, videoPlayPath);
        String videoSize = FileUtils.getFileSizeWithUnit(videoPlayPath);

        videoTimeText.setText(videoTime);
        videoSizeText.setText(videoSize);

        // getDuration is in milliseconds; integer division gives whole seconds, e.g. 95400 ms
        // becomes 95 and the first tick shows "1:35".
        count = mMediaPlayer.getDuration() / 1000;
        try {

            mMediaPlayer.start();
            // The countdown starts only together with playback; if start throws, the post is
            // skipped and the time text keeps the duration string.
            timeHandler.post(myRunnable);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Playback reaching its end closes the activity.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                isPlaying = false;
                finish();
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The tick is removed first so it does not keep updating the text after the player goes
        // away; the player is stopped only if it is playing, then released.
        timeHandler.removeCallbacks(myRunnable);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        }
        releaseMediaPlayer();
    }

    /**
     * Back finishes the activity; returning false for every key leaves other keys to default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Nulls the field after release so a repeated call does nothing.
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}

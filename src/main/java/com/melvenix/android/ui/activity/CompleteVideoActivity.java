/*
 * Shows a recorded or received video full screen in one of two modes, chosen by the "view_type"
 * extra. In re-record mode the user reviews a local recording and then sends it or discards it. In
 * play mode a video from a message plays from a local file, or is downloaded first if no file is
 * found. onCreate reads the extras, draws the thumbnail and registers for surface callbacks;
 * surfaceCreated then sets up the mode, and playVideo builds the player on its first call and only
 * toggles it after that. MyRunnable ticks once a second on timeHandler to show the remaining time,
 * while isPlaying and is2Pause are shared by the click handlers, the completion listener and
 * onPause.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.dailog.MyDialogBase.onBtnClickListener;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.galvonex.network.NetManager;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.ui.view.LoadingCircleView;

import java.io.File;
import java.io.IOException;

/**
 * 视频全屏播放页面，支持重录视频、查看消息中的视频
 */
public class CompleteVideoActivity extends SwipeBackActivity implements SurfaceHolder.Callback {

    /**
     * Extra keys written by the two static launchers and read back in onCreate; the mode itself
     * travels under the literal key "view_type".
     */
    public static final String INTENT_THE_KDFILEINFO_OF_VIDEO = "intent_the_kdfileinfo_of_video";
    public static final String INTENT_THE_URL_OF_PREVIEW = "intent_the_url_of_preview";
    public static final String INTENT_THE_TIME_OF_VIDEO = "intent_the_time_of_video";
    public static final String INTENT_THE_SIZE_OF_VIDEO = "intent_the_size_of_video";
    public static final String INTENT_THE_PATH_OF_VIDEO = "intent_the_path_of_video";

    private MediaPlayer mMediaPlayer;

    private TextView tvVideoRecordTime;
    private TextView tvRephotograph;
    private TextView tvVideoUse;
    private SurfaceView mSurfaceView;
    private ImageView ivPreviewBitmap;
    private ImageView ivPlayVideo;
    private SurfaceHolder mSurfaceHolder;
    private LoadingCircleView loadingView;

    private ImageView ivClose;

    /**
     * Duration text shown while idle; it starts from the intent and is replaced by
     * FileUtils.getVideoFileTime once the player is prepared.
     */
    String videoTime = "";
    /**
     * Whole seconds left, recomputed from the player on each tick and reset to the full length on
     * completion.
     */
    int count = 0;
    private String currentTime = "";
    /**
     * True from the first successful start until completion or release, and it stays true while
     * paused, so it marks an active session rather than sound output.
     */
    boolean isPlaying = false;
    /**
     * Holds the result of the last toggle, where true means paused; onPause and completion set it
     * to true so that the next toggle flips it and resumes.
     */
    boolean is2Pause = false;
    /**
     * Created with the activity on the main thread, so MyRunnable runs there and can update views.
     */
    Handler timeHandler = new Handler();
    MyRunnable myRunnable = new MyRunnable();
    private Bitmap mPreviewBitmap;
    private String videoPath; //视频路径
    long videoSize; //视频大小
    private String preUrl; //预览图的url
    private KdFileInfo fileInfo; //kdfileinfo

    private static final int REPHOTO_TYPE = 0;//录像入口
    private static final int PLAY_TYPE = 1;//消息中点进来播放
    private int typeView = REPHOTO_TYPE;

    /**
     * -1 means no download was ever sent; isCanceledMidway is true only while a sent download has
     * not reported back, and close() cancels only in that case.
     */
    private long downloadId = -1;
    private boolean isCanceledMidway = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //设置控制亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_complete_video);
        tvVideoRecordTime = (TextView) findViewById(R.id.tv_video_record_time);
        tvRephotograph = (TextView) findViewById(R.id.tv_rephotograph);
        tvVideoUse = (TextView) findViewById(R.id.tv_video_use);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_play);
        ivPreviewBitmap = (ImageView) findViewById(R.id.iv_preview_bitmap);
        ivPlayVideo = (ImageView) findViewById(R.id.iv_play_video);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        loadingView = (LoadingCircleView) findViewById(R.id.loading_circle_view);

        // Makes sure the stored-video directory exists; the result of mkdirs is not checked.
        File storeVideosDir = new File(FileUtils.STORED_VIDEO_PATH);
        if (!storeVideosDir.exists() || !storeVideosDir.isDirectory()) {
            storeVideosDir.mkdirs();
        }
        videoPath = getIntent().getStringExtra(INTENT_THE_PATH_OF_VIDEO);
        videoSize = getIntent().getLongExtra(INTENT_THE_SIZE_OF_VIDEO, 0);
        videoTime = getIntent().getStringExtra(INTENT_THE_TIME_OF_VIDEO);
        // A missing extra falls back to PLAY_TYPE, not to the field's initial REPHOTO_TYPE.
        typeView = getIntent().getIntExtra("view_type", PLAY_TYPE);
        preUrl = getIntent().getStringExtra(INTENT_THE_URL_OF_PREVIEW);
        fileInfo = (KdFileInfo) getIntent().getSerializableExtra(INTENT_THE_KDFILEINFO_OF_VIDEO);
        // In play mode, startWithPlay passes no path, so the thumbnail drawn here is null.
        initViews();
        mSurfaceHolder = mSurfaceView.getHolder();
        // Mode setup waits for surfaceCreated, because the player needs this holder for
        // setDisplay.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    /**
     * Shows the use and re-record buttons and hides close; playback starts only when the user
     * presses play.
     */
    private void setRephotoMode() {
        ivClose.setVisibility(View.GONE);
        tvVideoUse.setVisibility(View.VISIBLE);
        tvRephotograph.setVisibility(View.VISIBLE);
    }

    /**
     * If DocFileUtil.checkFileExisted gives a non-empty path, that file plays at once. Otherwise
     * the preview image is loaded from preUrl and the download starts whether the image loads or
     * fails; a cancelled load starts nothing.
     */
    private void setPlayMode() {
        ivClose.setVisibility(View.VISIBLE);
        tvVideoUse.setVisibility(View.GONE);
        tvRephotograph.setVisibility(View.GONE);
        ivPlayVideo.setVisibility(View.GONE);
        if (!Utils.isEmptyString(DocFileUtil.checkFileExisted(fileInfo))) {
            videoPath = DocFileUtil.checkFileExisted(fileInfo);
            playVideo();
        } else {
            // The preview stays hidden until its image finishes loading, and onLoadingComplete
            // shows it again.
            ivPreviewBitmap.setVisibility(View.GONE);
            // 先显示默认视频图片 ，免得界面不闪
            ImageLoaderUtils.displayImage(this, preUrl, ivPreviewBitmap, R.drawable.dm_btn_tag_pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view) {
                    start2playMsgVideo();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivPreviewBitmap.setVisibility(View.VISIBLE);
                    start2playMsgVideo();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    }

    /**
     * 下载视频
     */
    private void start2playMsgVideo() {
        // Dims the preview with a MULTIPLY filter while downloading; both the success and failure
        // callbacks clear it.
        int color = getResources().getColor(R.color.percent_25_transparent_white);
        ivPreviewBitmap.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        tvVideoRecordTime.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        DownloadFileRequest mDownloadRequest = new DownloadFileRequest(fileInfo, new DownloadFileRequest.IDownlaodCallback() {
            @Override
            public void onDownLoadFileSuccess() {
                isCanceledMidway = false;
                // Each download callback hops to the UI thread with runOnUiThread before it
                // touches views.
                CompleteVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        ivPreviewBitmap.clearColorFilter();
                        // 重命名，返回真实文件名
                        AccountBusinessPacket.renameKdDowloadedFile(fileInfo);
                        // 显示播放按钮
                        videoPath = DocFileUtil.checkFileExisted(fileInfo);
                        playVideo();
                    }
                });
            }

            @Override
            public void onDownLoadFileFailed() {
                CompleteVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        ivPreviewBitmap.clearColorFilter();
                        if (!isFinishing()) {
                            ToastUtils.showMessage(CompleteVideoActivity.this, R.string.file_download_error);
                        }
                        isCanceledMidway = false;
                    }
                });
            }

            @Override
            public void onDownLoadFileProcess(final int percent) {
                CompleteVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setProgerss(percent, true);
                    }
                });
            }
        });
        // Set just before sending, so a close() during the download cancels the request by
        // downloadId.
        isCanceledMidway = true;
        downloadId = NetManager.getInstance().sendRequest(mDownloadRequest);
    }


    /**
     * 重拍返回弹出提示
     */
    private void onShowBackDialog() {
        // The cancel button resumes playback only if a session is still active; confirm deletes
        // the recording, releases the player, saves a thumbnail beside the path and finishes.
        DialogFactory.showMyDialog2Btn(CompleteVideoActivity.this,
                getResources().getString(R.string.tip), getResources().getString(R.string.complete_video_back_tip),
                getResources().getString(R.string.cancel), new onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        // isPlaying stays true while paused and becomes false on completion or
                        // when the player is released, so a finished video is not restarted here.
                        if (isPlaying == true) {
                            mMediaPlayer.start();
                            timeHandler.post(myRunnable);
                            ivPlayVideo.setImageResource(R.drawable.video_btn_suspend);
                        }
                    }
                }, getResources().getString(R.string.confirm_im),
                new onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        FileUtils.deleteGeneratedFile(videoPath);
                        releaseMediaPlayer();
                        Bitmap videoImage = ImageUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                        // Every ".mp4" in the path becomes ".jpg", e.g. /v/a.mp4 becomes /v/a.jpg.
                        String videoAttachedPatch = videoPath.replace(".mp4", ".jpg");
                        boolean isWifiNetConnect = NetworkUtils.isWifiNetConnect(CompleteVideoActivity.this);
                        // The thumbnail is recycled only when saveImageBitmap reports success.
                        if (ImageUtils.saveImageBitmap(isWifiNetConnect, videoImage, 0, videoAttachedPatch)) {
                            videoImage.recycle();
                        }
                        finish();
                    }
                });

    }

    /**
     * Acts only while the player is actually playing, and stops the countdown ticks along with the
     * audio.
     */
    private void pauseVideo() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            ivPlayVideo.setImageResource(R.drawable.video_btn_play);
            mMediaPlayer.pause();
            timeHandler.removeCallbacks(myRunnable);
        }
    }

    /**
     * Callers reach this only with a non-null player: playVideo's else branch, or
     * onSurfacePlayClick while isPlaying is true, which releaseMediaPlayer clears.
     */
    private void continueVideo() {
        mMediaPlayer.start();
        timeHandler.post(myRunnable);
        ivPlayVideo.setImageResource(R.drawable.video_btn_suspend);
    }

    /**
     * The first call creates, prepares and starts the player; later calls only toggle pause and
     * resume. A setup exception is printed and the player released, so the next call tries again.
     */
    private void playVideo() {
        ivPreviewBitmap.setVisibility(View.GONE);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mMediaPlayer.setDataSource(videoPath);
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.prepare();
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
                releaseMediaPlayer();
                return;
            }

            // The shown duration comes from the prepared player, not from the intent text.
            videoTime = FileUtils.getVideoFileTime(mMediaPlayer, videoPath);

            tvVideoRecordTime.setVisibility(View.VISIBLE);
            tvVideoRecordTime.setText(videoTime);
            // Milliseconds are truncated to whole seconds, e.g. 15500 gives 15.
            count = mMediaPlayer.getDuration() / 1000;
            mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restores the full-length text and sets isPlaying to false so surface taps
                    // stop toggling. is2Pause becomes true, so the next play-button press flips it
                    // to false and continueVideo starts the finished player again.
                    CompleteVideoActivity.this.count = mMediaPlayer.getDuration() / 1000;
                    tvVideoRecordTime.setText(videoTime);
                    timeHandler.removeCallbacks(myRunnable);
                    ivPlayVideo.setImageResource(R.drawable.video_btn_play);
                    isPlaying = false;
                    is2Pause = true;
                }
            });
            // The layout can be fitted only after prepare, because the video's width and height
            // are known from then on.
            setSurfaceViewParam();
            ivPlayVideo.setVisibility(View.VISIBLE);
            ivPlayVideo.setImageResource(R.drawable.video_btn_suspend);
            mMediaPlayer.start();
            timeHandler.post(myRunnable);
            isPlaying = true;
            is2Pause = false;
        } else {
            // A repeat press flips is2Pause, where true pauses and false resumes.
            is2Pause = !is2Pause;
            if (is2Pause == true) {
                pauseVideo();
            } else {
                continueVideo();
            }
        }
    }

    public void onPlayVideoClick(View view) {
        playVideo();
    }

    public void onClickClose(View view) {
        close();
    }

    /**
     * Stops playback, cancels a download still in flight, then finishes.
     */
    public void close() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            ivPlayVideo.setImageResource(R.drawable.video_btn_play);
            mMediaPlayer.stop();
            timeHandler.removeCallbacks(myRunnable);

        }
        if (downloadId != -1 && isCanceledMidway )
            NetManager.getInstance().cancelRequest(downloadId);
        finish();
    }

    /**
     * Surface taps toggle only during an active session, so a finished video does not restart from
     * a tap.
     */
    public void onSurfacePlayClick(View surfaceView) {
        if (isPlaying) {
            is2Pause = !is2Pause;
            if (is2Pause == true) {
                pauseVideo();
            } else {
                continueVideo();
            }
        }
    }

    /**
     * In re-record mode back asks for confirmation first; in play mode it closes at once.
     */
    public void onBackBtnClick() {
        if (typeView == REPHOTO_TYPE) {
            responseBackOperation();
        } else {
            close();
        }
    }

    public void onRephotoGraphClick(View view) {
        responseBackOperation();
    }

    /**
     * Stops playback, then compares the file's size in megabytes, rounded to two decimals, against
     * 1.0.
     */
    public void onVideoUseClick(View view) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            timeHandler.removeCallbacks(myRunnable);
            ivPlayVideo.setImageResource(R.drawable.video_btn_play);
        }

        double vSize = videoSize / 1024.0 / 1024.0;
        // E.g. 1,050,000 bytes gives 1.0013, which rounds to 1.0 and is sent with no prompt;
        // 1,572,864 bytes gives 1.5 and asks first.
        vSize = Math.round(vSize * 100) / 100.0;
        if (vSize > 1.0) {
            // Only the send button has a listener; the discard button is given null.
            DialogFactory.showMyDialog2Btn(
                    CompleteVideoActivity.this,
                    getResources().getString(R.string.tip),
                    String.format(getString(R.string.compress_video_tips_im), vSize),
                    getResources().getString(R.string.enterprise_discard),
                    null,
                    getResources().getString(R.string.send), new onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            sendVideo();
                        }
                    });
        } else {
            sendVideo();
        }
    }

    /**
     * Returns RESULT_OK with no data Intent, releases the player and saves the thumbnail from
     * initPreviewBitmap beside the video as .jpg. The save result is ignored.
     */
    private void sendVideo() {
        setResult(RESULT_OK);
        releaseMediaPlayer();
        String previewBitmapPath = videoPath.replace(".mp4", ".jpg");
        boolean isWifiNetConnect = NetworkUtils.isWifiNetConnect(CompleteVideoActivity.this);
        ImageUtils.saveImageBitmap(isWifiNetConnect, mPreviewBitmap, 0, previewBitmapPath);
        finish();
    }


    /**
     * 初始化 视频缩略图等view
     */
    public void initViews() {
        ivPreviewBitmap.setVisibility(View.VISIBLE);
        tvVideoRecordTime.setVisibility(View.VISIBLE);
        tvVideoRecordTime.setText(videoTime);
        initPreviewBitmap();
    }

    /**
     * 从相机跳转到全屏播放进行重拍
     */
    public static void startWithRePhotoForResult(MelveNixFragmentActivity orginalActivity, String videopath, String videoTime, long videoSize, int requestCode) {
        // The same bundle is passed as the extras and also as the options of
        // startActivityForResult; the caller gets RESULT_OK only when the video is sent.
        Intent orginalIntent = new Intent(orginalActivity, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_THE_PATH_OF_VIDEO, videopath);
        bundle.putString(INTENT_THE_TIME_OF_VIDEO, videoTime);
        bundle.putLong(INTENT_THE_SIZE_OF_VIDEO, videoSize);
        bundle.putInt("view_type", REPHOTO_TYPE);
        orginalIntent.putExtras(bundle);
        orginalActivity.startActivityForResult(orginalIntent, requestCode, bundle);
    }

    /**
     * 从消息得到列表进行播放
     */
    public static void startWithPlay(Activity orginalActivity, KdFileInfo fileInfo, String videoTime, String videoSize, String url) {
        Intent orginalIntent = new Intent(orginalActivity, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_THE_KDFILEINFO_OF_VIDEO, fileInfo);
        bundle.putString(INTENT_THE_TIME_OF_VIDEO, videoTime);
        // Long.valueOf throws NumberFormatException if videoSize is null or not a whole number.
        bundle.putLong(INTENT_THE_SIZE_OF_VIDEO, Long.valueOf(videoSize));
        bundle.putString(INTENT_THE_URL_OF_PREVIEW, url);
        bundle.putInt("view_type", PLAY_TYPE);
        orginalIntent.putExtras(bundle);
        orginalActivity.startActivity(orginalIntent);
    }

    /**
     * 生成视频缩略图
     */
    public void initPreviewBitmap() {
        // A null path gives a null bitmap, and ThumbnailUtils can also return null for an
        // unreadable file, so the view may be left empty.
        mPreviewBitmap = videoPath == null ? null : ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        ivPreviewBitmap.setScaleType(ScaleType.CENTER_CROP);
        ivPreviewBitmap.setImageBitmap(mPreviewBitmap);
    }

    /**
     * Pauses without flipping is2Pause, because the dialog's cancel button resumes directly when
     * isPlaying is true.
     */
    private void responseBackOperation() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            ivPlayVideo.setImageResource(R.drawable.video_btn_play);
            mMediaPlayer.pause();
            timeHandler.removeCallbacks(myRunnable);
        }
        // 显示提示
        onShowBackDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called and false is always returned; only back is handled,
        // through onBackBtnClick.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackBtnClick();
                break;
        }
        return false;
    }

    /**
     * 根据宽高比例适应屏幕
     */
    private void setSurfaceViewParam() {
        // If the video is wider than the screen width divided by the current layout height, the
        // width is kept and the height scaled; otherwise the height is kept and the width scaled.
        // E.g. 1280x720 gives a ratio of 1.78; against 1080/1920 = 0.56 it is wider, so a width of
        // 1080 gives a height of 607.
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        double ratio = (double) videoWidth / videoHeight;

        int forcedWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int forcedHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mSurfaceView.measure(forcedWidth, forcedHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        if (ratio > ((double) DeviceTool
                .getDeviceScreenWidth(CompleteVideoActivity.this))
                / params.height) {
            int width = params.width;
            int height = (int) (width / ratio);
            params.height = height;
        } else {
            int height = params.height;
            int width = (int) (height * ratio);
            params.width = width;
        }
        mSurfaceView.setLayoutParams(params);
        // The preview shares the surface's params so that the thumbnail lines up with the video.
        ivPreviewBitmap.setLayoutParams(params);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceDestroyed releases the player, so each new surface runs the mode setup again; in
        // play mode that restarts the video or the download.
        if (typeView == REPHOTO_TYPE) {
            setRephotoMode();
        } else {
            setPlayMode();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            timeHandler.removeCallbacks(myRunnable);
        }
        releaseMediaPlayer();
    }


    /**
     * Reposts itself every 1000 ms whether or not the player is playing; only removeCallbacks
     * stops it. The remaining seconds are formatted, e.g. 15 gives "0:15", 7 gives "0:07" and 0
     * gives "0:00".
     */
    class MyRunnable implements Runnable {

        @Override
        public void run() {
            if (mMediaPlayer.isPlaying()) {

                count = (mMediaPlayer.getDuration() - mMediaPlayer
                        .getCurrentPosition()) / 1000;
                if (count >= 10) {
                    currentTime = "0:" + count--;
                } else if (count > 0) {
                    currentTime = "0:0" + count--;
                } else {
                    currentTime = "0:00";
                }
                tvVideoRecordTime.setText(currentTime);
            }
            timeHandler.postDelayed(myRunnable, 1000);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The thumbnail reappears on every resume until playVideo hides it.
        ivPreviewBitmap.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            ivPlayVideo.setImageResource(R.drawable.video_btn_play);
            // Marking the state as paused lets the next toggle call continueVideo instead of
            // pausing again.
            is2Pause = true;
            mMediaPlayer.pause();
            timeHandler.removeCallbacks(myRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thumbnail is recycled only here, after sendVideo has already saved it.
        releaseMediaPlayer();
        if (mPreviewBitmap != null) {
            mPreviewBitmap.recycle();
            mPreviewBitmap = null;
        }

    }

    /**
     * Safe to call more than once; it clears isPlaying but leaves is2Pause and any posted ticks
     * alone.
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlaying = false;
        }
    }


}

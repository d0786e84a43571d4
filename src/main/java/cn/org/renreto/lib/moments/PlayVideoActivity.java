/*
 * Plays a video full screen from a URL passed in the start intent, covering it with a preview
 * picture until the player is ready. open packs both URLs as extras. onCreate reads them back,
 * loads the picture, wires the listeners and starts playback. When the player is prepared the
 * picture is hidden, an error shows a short toast, and reaching the end closes the screen.
 */
package cn.org.renreto.lib.moments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;

/**
 * Plays the video of a moments post full screen; its preview picture shows until playback starts.
 */
public class PlayVideoActivity extends BaseActivity {

    /**
     * Extra keys shared by open and onCreate; changing one side alone loses the value.
     */
    private static final String KEY_URL = "video_url";
    private static final String KEY_PREVIEW = "preview_url";

    public static void open(Context context, String videoUrl, String previewUrl) {
        context.startActivity(new Intent(context, PlayVideoActivity.class).putExtra(KEY_URL, videoUrl).putExtra(KEY_PREVIEW, previewUrl));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zlz_play_video);
        setHeadVisibility(View.GONE);
        final ImageView preview = getViewById(R.id.zlz_iv_preview);
        // The preview is drawn at once, so something shows while the video is still being
        // prepared.
        GlideUtils.loadItem(mThis, getIntent().getStringExtra(KEY_PREVIEW), preview);
        VideoView video = getViewById(R.id.zlz_video);
        video.setMediaController(new MediaController(this));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preview.setVisibility(View.GONE);
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                NToast.shortToast(mThis, getString(R.string.zlz_video_error));
                // Returning true marks the error as handled. VideoView then shows no error dialog
                // of its own and does not call the completion listener, so the screen stays open
                // after a failure.
                return true;
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // getStringExtra returns null when no URL extra was given, and Uri.parse throws on null.
        video.setVideoURI(Uri.parse(getIntent().getStringExtra(KEY_URL)));
        video.start();
    }
}

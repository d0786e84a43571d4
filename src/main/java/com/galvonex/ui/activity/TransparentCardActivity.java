/*
 * Shows one document image full screen, switching between an upright view and a rotated enlarged
 * view to follow the display rotation. onCreate reads the image id, seeds screenAngle from the
 * current display rotation, loads the image and starts an orientation listener. The listener hands
 * each known sensor angle to transparentHandler on the main thread. When auto-rotate is on, the
 * handler maps the angle with calculateAngle and reloads through loadImgData only if the rotation
 * constant changed. Taps either close the screen or force the rotated view.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;

public class TransparentCardActivity extends Activity implements View.OnClickListener {
    public static final String TAG_IMG_ID = "tag_img_id";
    /**
     * Read from the TAG_IMG_ID extra; both display paths pass it with "original" to
     * getDocumentPicUrl to build the image URL.
     */
    private String imgId;

    private RelativeLayout rlRoot;
    private ImageView ivCard;
    private ImageView ivMax;
    private ImageView ivRotate;

    /**
     * onCreate seeds this from Display.getRotation, so it may start at any of 0 to 3. After that
     * the handler writes only 0, 1 or 3.
     */
    private int screenAngle;

    private OrientationEventListener mOrientationListener;

    /**
     * Maps a sensor orientation in degrees to a display rotation constant (0, 1 or 3).
     */
    private int calculateAngle(int angle) {
        int resultAngle = 0;
        // Band edges are exclusive. 90 maps to 1 and 270 maps to 3. Values such as 45, 135, 180
        // and 315 all map to 0. The listener's unknown value -1 never gets here.
        if (angle > 45 && angle < 135) {
            resultAngle = 1;
        }
        if (angle > 225 && angle < 315) {
            resultAngle = 3;
        }
        return resultAngle;
    }

    /**
     * Messages are handled on the main thread, where the activity and this field are created.
     * Nothing happens while the system auto-rotate setting is off; 0 is the default when it is
     * unset. Example: with screenAngle 0, an angle of 100 maps to 1, which reloads the rotated
     * view; a later 120 also maps to 1 and is ignored.
     */
    private Handler transparentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int flag = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            if (flag != 0) {
                int angle = (int) msg.obj;
                if (screenAngle != calculateAngle(angle)) {
                    screenAngle = calculateAngle(angle);
                    loadImgData();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transparent);
        imgId = getIntent().getStringExtra(TAG_IMG_ID);
        ivCard = findViewById(R.id.iv_card);
        rlRoot = findViewById(R.id.rl_root);
        ivRotate = findViewById(R.id.iv_rotate);
        ivMax = findViewById(R.id.iv_max);
        rlRoot.setOnClickListener(this);
        ivMax.setOnClickListener(this);
        ivRotate.setOnClickListener(this);
        // Sets the first layout from the current display rotation, whether or not auto-rotate is
        // on.
        screenAngle = getWindowManager().getDefaultDisplay().getRotation();
        loadImgData();
        mOrientationListener = new OrientationEventListener(TransparentCardActivity.this,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Dropping ORIENTATION_UNKNOWN (-1) here is why calculateAngle never receives it.
                // The int is boxed into msg.obj and unboxed by the handler's cast.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                Message msg = new Message();
                msg.obj = orientation;
                transparentHandler.sendMessage(msg);
            }
        };

        // Without an orientation sensor, screenAngle keeps the value read above.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        else {
            mOrientationListener.disable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sensor callbacks and drops queued messages, so no reload runs after destruction.
        mOrientationListener.disable();
        transparentHandler.removeCallbacksAndMessages(null);
    }

    private void showLandPic() {
        ivCard.setVisibility(View.GONE);
        ivRotate.setVisibility(View.GONE);
        LoadingDialog.getInstance().showLoading(this, R.string.ext_256);
        String uri = ImageLoaderUtils.getDocumentPicUrl(imgId, "original");
        ImageLoaderUtils.displayImage(this, uri, R.drawable.no_photo, new ImageLoaderUtils.ILoadProgressListener() {
            @Override
            public void progress(int progress) {

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onDownloading(long bytesRead, long expectedLength) {

            }

            @Override
            public void onDelivered() {

            }

            @Override
            public void onDownloaded() {

            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int angle;
                // 1 gives 270 degrees and 3 gives 90. Any other value, such as 0 when the rotate
                // button is tapped on an upright screen, also gives 90.
                if (screenAngle == 1 || screenAngle == 3) {
                    if (screenAngle==1){
                        angle=270;
                    }else{
                        angle=90;
                    }
                } else {
                    angle = 90;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                // Returns a rotated copy; a 600x800 source turned 90 degrees comes out 800x600.
                Bitmap resultMap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(),
                        matrix, true);
                LoadingDialog.getInstance().dismissLoading();
                ivMax.setImageBitmap(resultMap);
                ivMax.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showPortraitPic() {
        ivMax.setVisibility(View.GONE);
        LoadingDialog.getInstance().showLoading(this, R.string.ext_256);
        ivCard.setVisibility(View.GONE);
        ivRotate.setVisibility(View.GONE);
        String uri = ImageLoaderUtils.getDocumentPicUrl(imgId, "original");
        ImageLoaderUtils.displayImage(this, uri, R.drawable.no_photo, new ImageLoaderUtils.ILoadProgressListener() {
            @Override
            public void progress(int progress) {

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onDownloading(long bytesRead, long expectedLength) {

            }

            @Override
            public void onDelivered() {

            }

            @Override
            public void onDownloaded() {

            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                LoadingDialog.getInstance().dismissLoading();
                ivCard.setImageBitmap(resource);
                ivCard.setVisibility(View.VISIBLE);
                // The rotate button appears only for a wider-than-tall image such as 800x600.
                if (resource.getHeight() < resource.getWidth()) {
                    ivRotate.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Constants 0 and 2 take the upright path, while 1 and 3 take the rotated path.
     */
    private void loadImgData() {
        if (screenAngle == 0 || screenAngle == 2) {
            showPortraitPic();
        } else {
            showLandPic();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_root:
            case R.id.iv_max:
                // Tapping the background or the enlarged image closes the screen.
                finish();
                break;
            case R.id.iv_rotate:
                showLandPic();
                break;
        }
    }
}

/*
 * Shows one local image file and lets the user rotate it in 90-degree steps, delete the file, or
 * confirm. Each rotation stores the new angle for the file at once through
 * ImageUtils.savePictureDegree and reloads the view with a fresh Glide signature. The angle read
 * when the view is built is kept in mOriginalAngle and written back on system back. Confirming
 * posts a SUCCESS ImageRotateEvent with the url, and the title back button posts CANCEL, both
 * through postOnMain.
 */
package com.welrirex.imagechoose.view.fragment;

import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrirex.imagechoose.data.event.imagechoose.ImageRotateEvent;
import com.welrirex.imagechoose.util.BusProvider;
import com.welrirex.imagechoose.util.ImageUtils;
import com.welrirex.imagechoose.util.ImgRotateUtils;
import com.welrirex.imagechooselibrary.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;

/**
 * 图片操作(删除、旋转)Fragment
 */

public class ImageRotateFragment extends BaseFragment implements View.OnClickListener {
    private static final String KEY_IMAGE_URL = "key_image_url";
    private ImageView mImageView;
    private ImageView mTurnLeft;
    private ImageView mTurnRight;
    private ImageView mDelete;
    private ImageView mSaveImage;

    private String mUrl;
    /**
     * Angle read in init; system back writes it back, undoing any rotations saved in the meantime.
     */
    private int mOriginalAngle = 0;
    /**
     * The rotate methods keep this within 0 to 359 when it starts in that range.
     */
    private int mCurrentAngle = 0;

    public static BaseFragment newInstance(String url) {
        BaseFragment fragment = new ImageRotateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_IMAGE_URL)) {
            mUrl = bundle.getString(KEY_IMAGE_URL);
        } else {
            // A missing url becomes an empty string rather than null.
            mUrl = "";
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.atto_fag_photo_filter, container, false);
        initView(view);
        setListener();
        init();
        return view;
    }

    @Override
    public boolean onBackPressed() {
        ImageUtils.savePictureDegree(mUrl, mOriginalAngle);//恢复原始旋转角度
        return super.onBackPressed();
    }

    @Override
    public void backClick() {
        // Title-bar back reports cancellation before the base class handles navigation.
        ImageRotateEvent event = new ImageRotateEvent();
        event.setType(ImageRotateEvent.EVENT_TYPE_CANCEL);
        BusProvider.getInstance().postOnMain(event);
        super.backClick();
    }

    private void initView(View view) {
        mImageView = (ImageView) findView(view, R.id.imgPicFilter);
        mDelete = (ImageView) findView(view, R.id.img_delete);
        mTurnLeft = (ImageView) findView(view, R.id.ib_turn_left);
        mTurnRight = (ImageView) findView(view, R.id.ib_turn_right);
        mSaveImage = (ImageView) findView(view, R.id.img_save);
    }

    private void setListener() {
        mDelete.setOnClickListener(this);
        mTurnLeft.setOnClickListener(this);
        mTurnRight.setOnClickListener(this);
        mSaveImage.setOnClickListener(this);
    }

    private void init() {
        // The original angle must be captured here, before any rotation writes a new one.
        mCurrentAngle = ImgRotateUtils.getRotateAngle(mUrl);
        mOriginalAngle = mCurrentAngle;
        // Trims Glide's bitmap pool at the moderate level before loading, releasing pooled
        // bitmaps.
        Glide.get(getContext()).getBitmapPool().trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        // A signature built from the current uptime gives each load a new cache key, so Glide
        // loads the file again instead of reusing an earlier result.
        Glide.with(getContext())
                .load(mUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .crossFade()
                .fallback(R.drawable.no_photo)
                .signature(new StringSignature(SystemClock.elapsedRealtime() + ""))
                .into(mImageView);
    }

    @Override
    public void onClick(View v) {
        if (v == mDelete) {
            deleteImage(mUrl);
        } else if (v == mTurnLeft) {
            rotateLeft();
        } else if (v == mTurnRight) {
            rotateRight();
        } else if (v == mSaveImage) {
            saveImage();
        }
    }

    private void deleteImage(String url) {
        File temp = new File(url);
        // Deletes only when the path exists; no event is posted and the view keeps showing the
        // loaded image.
        if (temp != null && temp.exists()) {
            temp.delete();
        }
    }

    private void rotateLeft() {
        // Java's % keeps the sign of the dividend, hence the check below: starting from 0, the
        // angle becomes -90, stays -90 after % 360, and the fix-up gives 270.
        mCurrentAngle -= 90;
        mCurrentAngle = mCurrentAngle % 360;
        if (mCurrentAngle < 0) {
            mCurrentAngle += 360;
        }
        ImageUtils.savePictureDegree(mUrl, mCurrentAngle);
        // Reloads with a new signature after the angle is saved, so the view shows the file as it
        // now stands.
        Glide.with(getContext())
                .load(mUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .signature(new StringSignature(SystemClock.elapsedRealtime() + ""))
                .into(mImageView);
    }

    private void rotateRight() {
        // Example: 270 + 90 = 360, and % 360 brings it back to 0.
        mCurrentAngle = mCurrentAngle + 90;
        mCurrentAngle = mCurrentAngle % 360;
        ImageUtils.savePictureDegree(mUrl, mCurrentAngle);
        Glide.with(getContext())
                .load(mUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .signature(new StringSignature(SystemClock.elapsedRealtime() + ""))
                .into(mImageView);
    }

    private void saveImage() {
        // Normalises the angle before the final save: -90 gives i = 0 and -90 + 360 = 270, while a
        // non-negative 450 becomes 90.
        if (mCurrentAngle < 0) {
            int i = -mCurrentAngle / 360;
            mCurrentAngle = mCurrentAngle + (i + 1) * 360;
        } else {
            mCurrentAngle = mCurrentAngle % 360;
        }
        ImageUtils.savePictureDegree(mUrl, mCurrentAngle);
        // No navigation happens here; the SUCCESS event carries the url for whatever listens on
        // the bus.
        ImageRotateEvent event = new ImageRotateEvent();
        event.setType(ImageRotateEvent.EVENT_TYPE_SUCCESS);
        event.setUrl(mUrl);
        BusProvider.getInstance().postOnMain(event);
    }
}

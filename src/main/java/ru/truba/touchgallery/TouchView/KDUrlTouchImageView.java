/*
 * Shows one gallery image from a URL or local path, with a circular progress overlay while it
 * loads. A three-argument constructor stores the content type and URL and builds the child views;
 * loadImage then starts the Glide request. GIFs are decoded by Glide into a plain ImageView. Other
 * images are downloaded to a file, which LargeImageView decodes. A tap finishes the hosting
 * Activity, and a long press goes to the ItemClickListener.
 */
package ru.truba.touchgallery.TouchView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.common.ProgressTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * A view that shows the image at a URL
 *
 */
public class KDUrlTouchImageView extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener {

    /**
     * Compared exactly with the content type, so only this lowercase value selects the GIF path.
     */
    private static final String MIMETYPE_GIF = "image/gif";
    protected Context mContext;
    /**
     * Image content type and image url
     */
    private String mContentType, mImageUrl;

    protected ViewGroup view;
    protected LayoutInflater inflater;

    private LinearLayout mProgressLayout;
    private TextView mProgressText;
    private CircleProgress mCircleProgress;
    private LargeImageView mLargeImageView;

    private boolean isGifImage = false;

    private long totalSize = 0;
    private long downloadSize = 0;
    public boolean imageCacheDisk = false;

    protected ImageView mImageView;

    final float MAX_SCALE = 4f;
    final float MIN_SCALE = .5f;
    final float DOUBLE_TAP_ZOOM_OUT_SCALE = 1f;
    final float DOUBEL_TAP_ZOOM_IN_SCALE = 2f;
    private ItemClickListener mItemClickListener;
    private final int MSG_LONG_CLICK = 0x01;
    /**
     * Bound to the main looper, so the delayed long-click message from the touch listener runs on
     * the UI thread and may call back into the listener.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_CLICK:
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemLongClick(0);
                    }
                    break;
            }
        }
    };

    public KDUrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KDUrlTouchImageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor runs init, so init and loadImage only work on views built this way;
     * the other two leave every child view null.
     */
    public KDUrlTouchImageView(Context context, ImageInfo imageInfo, ViewGroup view) {
        super(context);
        mContext = context;
        this.view = view;
        inflater = LayoutInflater.from(context);
        mContentType = imageInfo.mContentType;

        mImageUrl = imageInfo.mUrl;
        init();
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        mItemClickListener=itemClickListener;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * Picks the view type from the content type, so it must run after mContentType is set. A null
     * content type counts as a non-GIF image.
     */
    protected void init() {
        if (mContentType != null) {
            isGifImage = mContentType.equals(MIMETYPE_GIF);
        }

        mLargeImageView = new LargeImageView(mContext);
        mLargeImageView.setOnTouchListener(mTouchListener);

        if (isGifImage) {
            mImageView = new ImageView(mContext);
        } else {
            // TouchImageView is used for non-GIF content, but loadImage never makes it visible on
            // that path, since the LargeImageView shows the picture there.
            mImageView = new TouchImageView(mContext);
        }
        mImageView.setOnLongClickListener(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImageView.setLayoutParams(params);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Both image views are inserted at index 0, so the LargeImageView added next ends up
        // beneath mImageView. The progress layout is appended last and sits on top of both.
        addView(mImageView, 0);

        // Reuses the same match-parent, centered params object as mImageView.
        mLargeImageView.setLayoutParams(params);
        addView(mLargeImageView, 0);

        mImageView.setVisibility(GONE);
        mImageView.setOnClickListener(this);
        mLargeImageView.setOnClickListener(this);

        // Inflated with the passed parent only to resolve layout attributes; attachToRoot is
        // false, and it is added to this view below.
        mProgressLayout = (LinearLayout) inflater.inflate(com.melvenix.lib.R.layout.download_progress_bar_cycle, view, false);
        mProgressLayout.setBackgroundColor(getResources().getColor(com.melvenix.lib.R.color.transparent));
        mCircleProgress = (CircleProgress) mProgressLayout.findViewById(com.melvenix.lib.R.id.downloadCricle);

        mCircleProgress.setVisibility(VISIBLE);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressLayout.setLayoutParams(params1);
        mProgressText = (TextView) mProgressLayout.findViewById(com.melvenix.lib.R.id.progresstext);
        mProgressText.setText("Loading...");
        addView(mProgressLayout);
    }


    /**
     * Ignores null or recycled bitmaps rather than handing them to the ImageView.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Load image url
     */
    public void loadImage() {
        if (mImageUrl != null && mImageUrl.startsWith("/")) {
            mImageUrl = String.format("file://%s", mImageUrl);
        }

        mProgressLayout.setVisibility(View.VISIBLE);
        if (isGifImage) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The target shows the decoded GIF and starts its animation itself, since setting the
            // drawable alone does not play it.
            ProgressTarget<String, GifDrawable> target = new MyProgressTarget<GifDrawable>(new SimpleTarget<GifDrawable>(){
                @Override
                public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                    mImageView.setImageDrawable(resource);
                    resource.start();
                }
            }, new Listener() {
                @Override
                public void onLoading(float percent) {
                    // Maps the 0..1 fraction onto degrees of the circle, e.g. 0.25 gives 90.
                    // Reaching 1 hides the overlay.
                    mCircleProgress.setProgress((int) (360*percent));
                    if (percent >= 1) {
                        mProgressLayout.setVisibility(View.GONE);
                    }
                }
            });
            target.setModel(mImageUrl);
            // Hides the overlay on both failure and success. Returning false lets Glide go on to
            // deliver the result or error to the target. The source disk cache keeps the original
            // GIF bytes.
            Glide.with(mContext).load(mImageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().listener(new RequestListener<String, GifDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                    mProgressLayout.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mProgressLayout.setVisibility(View.GONE);
                    return false;
                }
            }).fallback(com.melvenix.lib.R.drawable.no_photo).into(target);
        } else {
            // On this path mImageView stays GONE, and the downloaded file is shown only through
            // LargeImageView.
            ProgressTarget<String, File> target = new MyProgressTarget<File>(new SimpleTarget<File>() {

                @Override
                public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                    if (file != null) {
                        mLargeImageView.setImage(new FileBitmapDecoderFactory(file));

                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    mProgressLayout.setVisibility(View.GONE);
                }
            }, new Listener() {
                @Override
                public void onLoading(float percent) {
                    mCircleProgress.setProgress((int) (360*percent));
                    if (percent >= 1) {
                        mProgressLayout.setVisibility(View.GONE);
                    }
                }
            });
            target.setModel(mImageUrl);
           // downloadOnly fetches the raw file without decoding it, leaving large-image decoding
           // to FileBitmapDecoderFactory.
           Glide.with(mContext).load(mImageUrl).downloadOnly(target);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean bClick = false;
        if (mItemClickListener!=null){
            if((mLargeImageView == v || mImageView == v)){
                mItemClickListener.onItemLongClick(0);
                bClick = true;
            }
        }
        return bClick;
    }

    @Override
    public void onClick(View v) {
        // A tap on either image closes the screen, but only when the context is an Activity;
        // otherwise it does nothing.
        if (v == mImageView || v == mLargeImageView) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Swaps the LargeImageView content for the given file directly, with no progress overlay. The
     * null check guards instances that never ran init.
     */
    public void setOriginalPath(File file){
        if(mLargeImageView != null){
            mLargeImageView.setImage(new FileBitmapDecoderFactory(file));
        }
    }

    // Fires a delayed long click unless the finger moves beyond the slop or is lifted
    private OnTouchListener mTouchListener = new OnTouchListener() {
        private float downX = 0;
        private float downY = 0;
        private float moveX = 0;
        private float moveY = 0;
        // Twice the platform slop. Comparing squared distances avoids a square root. With a slop
        // of 8 px the limit is 16, squared 256: a move of (10,10) gives 200 and keeps the pending
        // press, while (12,12) gives 288 and cancels it.
        private final float TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop()*2;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    moveX = event.getX();
                    moveY = event.getY();
                    // A long press fires only if the finger stays down for a full second without
                    // crossing the slop.
                    mUIHandler.sendEmptyMessageDelayed(MSG_LONG_CLICK, 1000);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    float diff = (moveX - downX)*(moveX - downX) + (moveY - downY)*(moveY - downY);
                    if(diff > TOUCH_SLOP * TOUCH_SLOP){
                        mUIHandler.removeMessages(MSG_LONG_CLICK);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mUIHandler.removeMessages(MSG_LONG_CLICK);
                    break;
            }

            // Always returns false, so LargeImageView still handles pan, zoom and clicks itself.
            return false;
        }
    };

    /**
     * Wraps a Glide target and turns byte counts into a 0..1 fraction for the Listener. The
     * wrapped target still receives the resource.
     */
    private class MyProgressTarget<Z> extends ProgressTarget<String, Z>{

        private Listener listener;

        public MyProgressTarget(Target<Z> target, Listener listener) {
            super(target);
            this.listener = listener;
        }

        @Override
        public float getGranualityPercentage() {
            // Returns 0.1 as the granularity value for the ProgressTarget base class.
            return 0.1f;
        }

        @Override
        protected void onConnecting() {

        }

        @Override
        protected void onDownloading(long bytesRead, long expectedLength) {
            if (listener != null) {
                // Float division of bytes read by expected length, e.g. 300 of 1200 bytes gives
                // 0.25.
                listener.onLoading(1f*bytesRead/expectedLength);
            }
        }

        @Override
        protected void onDownloaded() {
        }

        @Override
        protected void onDelivered() {
            if (listener != null) {
                // Reports completion when the resource is delivered, so the overlay also hides
                // when no byte progress was reported.
                listener.onLoading(1f);
            }
        }
    }

    /**
     * Receives load progress as a fraction, where 1 means done.
     */
    public interface Listener {
        void onLoading(float percent);
    }
}

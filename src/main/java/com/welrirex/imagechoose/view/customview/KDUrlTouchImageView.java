/*
 * A RelativeLayout page that shows one ImageInfo's image in a TouchImageView loaded through Glide.
 * The three-argument constructor copies the URL and content type, then calls init, which builds
 * the image view hidden; loadImage then makes it visible and starts the load. The two framework
 * constructors do not set mContext, mImageUrl or mImageView.
 */
package com.welrirex.imagechoose.view.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrirex.imagechoose.data.entity.ImageInfo;
import com.welrirex.imagechooselibrary.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class KDUrlTouchImageView extends RelativeLayout {
	
	protected Context mContext;
	protected ViewGroup view;
	protected LayoutInflater inflater;
	
	/**
	 * Becomes true only for the exact content type "image/gif"; a null content type leaves it
	 * false.
	 */
	private boolean isGifImage = false;
	private String mImageUrl;
	private String mContentType;
	
	private long totalSize = 0;
	private long downloadSize = 0;
	
	public boolean imageCacheDisk = false;
	protected TouchImageView mImageView;
	
	private static final String MIMETYPE_GIF = "image/gif";
	
	public KDUrlTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KDUrlTouchImageView(Context context) {
		super(context);
	}

	public  KDUrlTouchImageView(Context context, ImageInfo imageInfo, ViewGroup parentView) {
		super(context);
		this.mContext = context;
		this.view = parentView;
		this.inflater = LayoutInflater.from(context);
		
		this.mContentType = imageInfo.getContentType();
		this.mImageUrl = imageInfo.getUrl();

		init();
	}
	
	public View getImageView() {
		return mImageView;
	}

	protected void init() {
		if(mContentType != null) {
			isGifImage = mContentType.equals(MIMETYPE_GIF);
		}
		// Added at index 0 so it sits below any other children, and kept GONE until loadImage
		// runs.
		mImageView = new TouchImageView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);	
		mImageView.setLayoutParams(params);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(mImageView, 0);
		mImageView.setVisibility(View.GONE);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		// A tap on the image finishes the hosting screen when the context is an Activity; with any
		// other context a tap does nothing.
		mImageView.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					if(mContext instanceof Activity) {
						((Activity)mContext).finish();
					}
				}
		});
	}

	public void setImageBitmap(Bitmap bitmap) {
		// Null or recycled bitmaps are ignored and the current image stays, since drawing a
		// recycled bitmap throws.
		if(bitmap!=null && !bitmap.isRecycled()) {
			mImageView.setImageBitmap(bitmap);
		}
	}

	public void loadImage() {
		if (mImageUrl != null && mImageUrl.startsWith("/")) {
			mImageUrl=String.format("file://%s",mImageUrl);
		}
		mImageView.setVisibility(View.VISIBLE);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		// GIFs skip asBitmap so Glide can keep the animation and cache only the source data; other
		// images cache both source and resized results. The placeholder shows while loading, and
		// the fallback shows for a null URL.
		if(isGifImage) {
			Glide.with(mContext).load(mImageUrl)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.fitCenter()
				.placeholder(R.drawable.download_cirlce_black)
				.fallback(R.drawable.no_photo)
				.into(mImageView);
		} else {
			Glide.with(mContext).load(mImageUrl)
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.fitCenter()
				.placeholder(R.drawable.download_cirlce_black)
				.fallback(R.drawable.no_photo)
				.into(mImageView);
		}
		
	}
}

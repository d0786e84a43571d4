// Stand-in for youth Banner 1.4 (com.youth.banner, real): pages of images (with titles) that turn by themselves, with dot or number indicator and a click listener.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Autoplay here keeps turning while a finger is on the pager, where youth Banner pauses it on
 * touch down and resumes it on release.
 */
public class Banner extends FrameLayout {
    /** Styles as in BannerConfig: 0 none, 1 dots, 2 number, 3 number + title, 4 dots + title, 5 dots + title inside. */
    public static final int NOT_INDICATOR = 0, NUM_INDICATOR = 2, NUM_INDICATOR_TITLE = 3;
    /** Indicator gravities as in BannerConfig. */
    public static final int LEFT = 5, CENTER = 6, RIGHT = 7;
    private final ViewPager mPager;
    private final TextView mTitle, mIndicator;
    private final List<Object> mImages = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mStyle = 1, mDelay = 2000;
    private boolean mAutoPlay = true;
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (count > 1 && mAutoPlay) {
                // From the last page this slides back across every page to the first, where youth
                // Banner pads the list with a copy at each end so the turn keeps going forward.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, mDelay);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine();
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        mIndicator = new TextView(context);
        mIndicator.setTextColor(Color.WHITE);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setBannerStyle(int style) {
        mStyle = style;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            // This throws when the transformer class cannot be created, where youth Banner only
            // logs the failure and carries on.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelay = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        int g = gravity == LEFT ? Gravity.LEFT : gravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | g;
        mIndicator.requestLayout();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        mPager.setAdapter(new Pages());
        showIndicator(0);
        startAutoPlay();
        return this;
    }

    public void update(List<?> imageUrls, List<String> titles) {
        mImages.clear();
        mTitles.clear();
        mImages.addAll(imageUrls);
        if (titles != null) mTitles.addAll(titles);
        start();
    }

    public void startAutoPlay() {
        removeCallbacks(mTurn);
        postDelayed(mTurn, mDelay);
    }

    public void stopAutoPlay() {
        removeCallbacks(mTurn);
    }

    private void showIndicator(int position) {
        int count = mImages.size();
        boolean titled = mStyle >= NUM_INDICATOR_TITLE && mStyle <= 5;
        mTitle.setText(titled && position < mTitles.size() ? mTitles.get(position) : "");
        if (mStyle == NOT_INDICATOR || count <= 1) {
            mIndicator.setText("");
        } else if (mStyle == NUM_INDICATOR || mStyle == NUM_INDICATOR_TITLE) {
            mIndicator.setText((position + 1) + "/" + count);
        } else {
            // Dots are filled and hollow circle characters in one text view, where youth Banner
            // shows a row of image views drawn from its indicator drawables.
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < count; i++) dots.append(i == position ? '\u25CF' : '\u25CB');
            mIndicator.setText(dots);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = mImageLoader != null ? mImageLoader.createImageView(getContext()) : new ImageView(getContext());
            if (mImageLoader != null) mImageLoader.displayImage(getContext(), mImages.get(position), view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.OnBannerClick(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}

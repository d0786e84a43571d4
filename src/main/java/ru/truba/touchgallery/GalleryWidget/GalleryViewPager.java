package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import ru.truba.touchgallery.TouchView.TouchImageView;

/**
 * A ViewPager whose current page (mCurrentImageView) decides whether a swipe turns the page: while
 * the picture is zoomed, only a drag away from an edge it has reached does. A gif page
 * (mTheGifView) does not zoom and never holds the pager back.
 */
public class GalleryViewPager extends ViewPager {
    public TouchImageView mCurrentImageView;
    public ImageView mTheGifView;
    private float mLastX;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the pager may take this event. */
    private boolean pagerMayTake(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX(0);
        }
        if (mCurrentImageView == null || mCurrentImageView.pagerCanScroll() || action == MotionEvent.ACTION_UP) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float diff = event.getX(0) - mLastX;
            return (mCurrentImageView.onRightSide && diff < 0) || (mCurrentImageView.onLeftSide && diff > 0);
        }
        return mCurrentImageView.onLeftSide || mCurrentImageView.onRightSide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return pagerMayTake(event) && super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return pagerMayTake(event) && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}

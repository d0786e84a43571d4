/*
 * Builds one text tab per adapter page inside a horizontal row and draws an underline that slides
 * between tabs while the pager scrolls. setViewPager registers a page listener that stores the
 * current page and scroll offset, recolours tabs on selection, and forwards every callback to the
 * optional delegate. onDraw reads that stored position and offset to place the line, so it is
 * invalidated whenever they change. setShouldExpand only affects tabs built afterwards, so it must
 * precede setViewPager or be followed by notifyDataSetChanged.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for the pages of a ViewPager (the adapter's page titles) with a line under the current
 * one; a tap on a tab opens its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFF3CBAFF;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    /**
     * Receives every pager callback after this strip has handled it.
     */
    private ViewPager.OnPageChangeListener mDelegate;
    private boolean mShouldExpand;
    private boolean mIndicatorFollowText;
    private int mCurrent;
    private float mOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this a view group may skip onDraw, which is where the underline is painted.
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPaint.setColor(COLOR_SELECTED);
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    /** The line is as wide as the tab's text instead of the whole tab. */
    public void setIndicatorinFollowerTv(boolean follow) {
        mIndicatorFollowText = follow;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position is the left page of the scroll and the offset runs from 0 towards 1 on
                // the way to the next page; both feed onDraw.
                mCurrent = position;
                mOffset = positionOffset;
                invalidate();
                if (mDelegate != null) mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mDelegate != null) mDelegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegate != null) mDelegate.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Reads mPager, so it may be called only after setViewPager; it drops all old tabs, builds new
     * ones and reselects the pager's current item.
     */
    public void notifyDataSetChanged() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            // Expanded tabs get zero width and equal weight so they split the strip evenly;
            // otherwise each is as wide as its text plus 12dp padding on each side.
            mTabs.addView(tab, mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        select(mPager.getCurrentItem());
    }

    private void select(int position) {
        mCurrent = position;
        mOffset = 0;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    private float[] lineBounds(int i) {
        TextView tab = (TextView) mTabs.getChildAt(i);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mIndicatorFollowText) {
            // The text's drawn width, centred in the tab, gives the line's ends when it follows
            // the text.
            float textWidth = tab.getPaint().measureText(String.valueOf(tab.getText()));
            float center = (left + right) / 2;
            left = center - textWidth / 2;
            right = center + textWidth / 2;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist or while the stored page lies beyond the last tab.
        if (mTabs.getChildCount() == 0 || mCurrent >= mTabs.getChildCount()) return;
        float[] b = lineBounds(mCurrent);
        // During a scroll the line moves linearly toward the next tab: with tab bounds 0–100 and
        // 100–180 and offset 0.25, it spans 25 to 120.
        if (mOffset > 0 && mCurrent + 1 < mTabs.getChildCount()) {
            float[] n = lineBounds(mCurrent + 1);
            b[0] += (n[0] - b[0]) * mOffset;
            b[1] += (n[1] - b[1]) * mOffset;
        }
        // The line is 2dp high and sits on the bottom edge.
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(b[0], getHeight() - h, b[1], getHeight(), mPaint);
    }
}

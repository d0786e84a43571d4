/*
 * An AdapterView that creates a view for every adapter item at each layout and places them side by
 * side, shifted left by the scroll offset mScrollX. Scrolling does not lay out again: scrollTo
 * clamps the offset to the content width recorded by onLayout and moves the existing children by
 * the change. A GestureDetector fed from both touch hooks turns drags into scrollTo calls and taps
 * into item clicks. Any adapter change drops all children and asks for a new layout.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways (e.g. the row of chosen people).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * How far the content is scrolled, in pixels, from 0 to mContentWidth minus the view width;
     * children are laid out already shifted left by it.
     */
    private int mScrollX;
    /**
     * Total width of all items, found in onLayout and used to clamp scrolling.
     */
    private int mContentWidth;
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes the detector go on to report scrolls and
                // taps for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the last scroll event and is positive when the finger
                // moves left, so adding it moves the content with the finger.
                scrollTo(mScrollX + (int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are added in adapter order, so child index i is also the item position
                // passed to the listener.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        if (getOnItemClickListener() != null) {
                            getOnItemClickListener().onItemClick(HorizontalListView.this, child, i, mAdapter.getItemId(i));
                        }
                        return true;
                    }
                }
                // A tap beside the items goes to the view's own click listener.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(HorizontalListView.this);
                    return true;
                }
                return false;
            }
        });
    }

    private OnClickListener mOnClickListener;

    /** AdapterView refuses click listeners; this one takes taps that hit no item. */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    private void reset() {
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is moved from the old adapter to the new one, so changes in the old adapter
        // no longer reset this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that item position is in view (a position past the end shows the last item).
     */
    @Override
    public void setSelection(int position) {
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(Math.max(0, Math.min(position, getChildCount() - 1)));
        // x is the scroll offset that puts the child's right edge at the view's right edge; e.g.
        // mScrollX 100, view width 300 and child right at 350 give 150.
        int x = child.getRight() + mScrollX - getWidth();
        // The condition holds when the child's left edge is off screen to the left, and the view
        // then scrolls to that edge (left -20 with mScrollX 100 gives 80). Otherwise it scrolls
        // forward only as far as needed and never back.
        scrollTo(child.getLeft() + mScrollX < mScrollX ? child.getLeft() + mScrollX : Math.max(mScrollX, x));
    }

    /**
     * Scrolls to x pixels from the start (clamped to the content).
     */
    public void scrollTo(int x) {
        // When the content is narrower than the view, max is 0 and any request scrolls to 0.
        int max = Math.max(0, mContentWidth - getWidth());
        int target = Math.max(0, Math.min(x, max));
        // delta is the old offset minus the new one: scrolling from 40 to 100 gives -60, moving
        // each child 60 pixels left.
        int delta = mScrollX - target;
        mScrollX = target;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(delta);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout throws all children away and asks the adapter for new ones with no
        // convertView, so each item is built again.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        // Items start at -mScrollX so the current scroll position is kept across layouts.
        int x = -mScrollX;
        int height = bottom - top;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            // The width is unspecified so each item takes the width it asks for; the height is
            // capped at this view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Adding back mScrollX turns the end x into the content width: with mScrollX 50 and items
        // 100 and 200 wide, x ends at 250 and the width is 300.
        mContentWidth = x + mScrollX;
        int max = Math.max(0, mContentWidth - getWidth());
        // If the content got narrower, the offset is pulled back so no empty space shows after the
        // last item.
        if (mScrollX > max) {
            scrollTo(max);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each event also reaches the detector here, so it sees the down event that a child may
        // take. Every move event is intercepted, so from then on the drag goes to onTouchEvent and
        // not to the child.
        mGesture.onTouchEvent(ev);
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }
}

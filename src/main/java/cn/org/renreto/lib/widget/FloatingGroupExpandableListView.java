/*
 * After normal drawing, draws a copy of the current group's header at the top of the list, built
 * by the adapter's getGroupView into one reused view. The scroll listener installed in the
 * constructor triggers a redraw on each scroll. When the next group's header reaches the pinned
 * one, the pinned copy is pushed up by the overlap. Each draw also reports the view and its offset
 * to the optional listener.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import java.util.List;

/**
 * An ExpandableListView that keeps the header of the group being scrolled through pinned at its
 * top (drawn from the adapter's group view).
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    public interface OnScrollFloatingGroupListener {
        void onScrollFloatingGroupListener(View floatingGroupView, int scrollY);
    }

    private WrapperExpandableListAdapter mAdapter;
    private OnScrollFloatingGroupListener mListener;
    private View mFloatingView;
    private List<?> mData;

    public FloatingGroupExpandableListView(Context context) {
        this(context, null);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered on super so the list redraws on every scroll and the pinned header follows
        // it.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                invalidate();
            }
        });
    }

    public void setAdapter(WrapperExpandableListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void setOnScrollFloatingGroupListener(OnScrollFloatingGroupListener listener) {
        mListener = listener;
    }

    /** The groups shown; nothing floats while there are none. */
    public void setDataResourse(List<?> data) {
        mData = data;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // An empty data list suppresses the floating header; a null list does not.
        if (mAdapter == null || getChildCount() == 0 || (mData != null && mData.isEmpty())) return;
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        // Nothing is pinned when the top row is itself a group header whose top is still at or
        // below the list's top edge.
        if (group < 0 || group >= mAdapter.getGroupCount()
                || (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= 0)) {
            return;
        }
        // The previous floating view is passed back as the convert view, so the adapter can reuse
        // it.
        mFloatingView = mAdapter.getGroupView(group, isGroupExpanded(group), mFloatingView, this);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        mFloatingView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = mFloatingView.getMeasuredHeight();
        mFloatingView.layout(getPaddingLeft(), 0, getPaddingLeft() + mFloatingView.getMeasuredWidth(), h);
        int offset = 0;
        long nextPacked = getExpandableListPosition(getFirstVisiblePosition() + 1);
        if (getPackedPositionType(nextPacked) == PACKED_POSITION_TYPE_GROUP && getChildCount() > 1) {
            // Pushes the pinned header up by the amount the next header overlaps it: a height of
            // 60 with the next header's top at 40 gives an offset of -20.
            offset = Math.min(0, getChildAt(1).getTop() - h);
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mFloatingView.draw(canvas);
        canvas.restore();
        // The listener gets the pushed-up distance as a positive number, 20 in that example.
        if (mListener != null) mListener.onScrollFloatingGroupListener(mFloatingView, -offset);
    }
}

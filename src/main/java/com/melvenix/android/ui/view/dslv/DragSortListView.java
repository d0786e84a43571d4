package com.melvenix.android.ui.view.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvenix.android.ui.view.WaterMarkListView;

/**
 * A watermark list whose rows can be dragged to a new place while drag is enabled. Positions are
 * data positions (headers not counted): drag(from, to) reports each row the finger reaches,
 * drop(from, to) the release on another row.
 */
public class DragSortListView extends WaterMarkListView {

    public interface DragSortListener {
        void drag(int from, int to);

        void drop(int from, int to);

        void remove(int which);
    }

    private DragSortListener mListener;
    private boolean mDragEnabled = true;
    private int mFrom = -1;
    private int mTo = -1;
    private int mDownY;
    private View mDragView;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragSortListener(DragSortListener listener) {
        mListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
        if (!enabled) {
            cancelDrag();
        }
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    /** Ends the current drag without a drop; the dragged row goes back to its place. */
    public void cancelDrag() {
        if (mDragView != null) {
            mDragView.setTranslationY(0);
            mDragView = null;
        }
        mFrom = mTo = -1;
    }

    private int itemAt(int x, int y) {
        int p = pointToPosition(x, y) - getHeaderViewsCount();
        return p >= 0 && p < getCount() - getHeaderViewsCount() - getFooterViewsCount() ? p : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelDrag();
            mFrom = mTo = itemAt(x, y);
            mDownY = y;
        }
        if (!mDragEnabled || mFrom < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragView == null) {
                    mDragView = getChildAt(mFrom + getHeaderViewsCount() - getFirstVisiblePosition());
                }
                if (mDragView != null) {
                    mDragView.setTranslationY(y - mDownY);
                }
                int to = itemAt(x, y);
                if (to >= 0 && to != mTo) {
                    if (mTo == mFrom) {
                        // The row leaves its place: the list drops the tap that it tracks since the down.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    mTo = to;
                    if (mListener != null) {
                        mListener.drag(mFrom, to);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int from = mFrom;
                int dropTo = mTo;
                cancelDrag();
                if (from != dropTo && mListener != null) {
                    mListener.drop(from, dropTo);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        // The list gets all but the moves, so a tap on a row that was not dragged off it is a click.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }
}

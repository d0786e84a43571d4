// Stand-in for DynamicGridView (org.askerov.dynamicgrid, real; the modified copy with startDrogMode): a GridView whose cells can be dragged to new places; edit mode, drag and drop are reported to listeners.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {
    private OnDragListener mDragListener;
    private OnDropListener mDropListener;
    private OnEditModeChangeListener mEditModeChangeListener;
    private boolean mEditMode, mWobble = true, mDragging;
    private int mDragPosition = INVALID_POSITION;
    private int mLastX, mLastY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        mEditModeChangeListener = listener;
    }

    /** Whether cells shake in edit mode; cells here never shake. */
    public void setWobbleInEditMode(boolean wobble) {
        mWobble = wobble;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void startEditMode() {
        mEditMode = true;
        if (mEditModeChangeListener != null) mEditModeChangeListener.onEditModeChanged(true);
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragging = false;
        if (mEditModeChangeListener != null) mEditModeChangeListener.onEditModeChanged(false);
    }

    /** Starts dragging the cell under the last touch (called from a long click). */
    public void startDrogMode() {
        int position = pointToPosition(mLastX, mLastY);
        if (position == INVALID_POSITION) return;
        mDragPosition = position;
        mDragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (mDragListener != null) mDragListener.onDragStarted(position);
    }

    /** The screen is going away: leaves edit mode (and so reports it). */
    public void onDestroy() {
        if (mEditMode) stopEditMode();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getX();
                mLastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = (int) event.getX();
                mLastY = (int) event.getY();
                if (mDragging) {
                    // The library's DynamicGridView drags a floating image of the cell and
                    // animates the other cells into place. This stub draws and animates nothing:
                    // it moves the adapter item as soon as the touch point is over another cell.
                    int target = pointToPosition(mLastX, mLastY);
                    ListAdapter adapter = getAdapter();
                    if (target != INVALID_POSITION && target != mDragPosition && adapter instanceof BaseDynamicGridAdapter) {
                        if (mDragListener != null) mDragListener.onDragPositionsChanged(mDragPosition, target);
                        ((BaseDynamicGridAdapter) adapter).reorderItems(mDragPosition, target);
                        mDragPosition = target;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mDragPosition = INVALID_POSITION;
                    if (mDropListener != null) mDropListener.onActionDrop();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean inEditMode);
    }
}

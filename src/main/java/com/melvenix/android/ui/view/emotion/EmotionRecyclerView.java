/*
 * RecyclerView whose touch stream also feeds a GestureDetector. A long press over a cell tagged
 * with an IEmotionDataItem opens a PopupWindow preview of that item's preview URL. While the
 * preview is open, touches are swallowed. The lift or cancel that ends the gesture closes the
 * preview, tells the listener, and sends a cancel to the grid so the pressed cell does not
 * register a click. Detaching from the window also closes any open preview.
 */
package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.image.ImageLoaderUtils;

/**
 * The grid of one emotion page. A long press on an emotion that has a preview shows it enlarged
 * above the finger until the finger lifts. Each cell's tag must be its IEmotionDataItem.
 */
public class EmotionRecyclerView extends RecyclerView {
    private final GestureDetector mGesture;
    private PopupWindow mPreview;
    private OnEmotionPreViewListener mPreViewListener;

    public EmotionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fed from dispatchTouchEvent with every event, so long presses are found even when a
        // child would consume the touch.
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && child.getTag() instanceof IEmotionDataItem) {
                    showPreview(child, (IEmotionDataItem) child.getTag());
                }
            }
        });
    }

    public void setEmotionPreViewListener(OnEmotionPreViewListener listener) {
        mPreViewListener = listener;
    }

    private void showPreview(View anchor, IEmotionDataItem item) {
        String url = item.getPreViewUrl();
        // Items without a preview URL open nothing. mPreview stays null and the touch goes on to
        // the grid as usual.
        if (url == null || url.length() == 0) {
            return;
        }
        // 120 dp in pixels: at density 3, the preview is 360 by 360 px.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(getContext());
        image.setBackgroundColor(0xFFFFFFFF);
        ImageLoaderUtils.displayImage(getContext(), url, image, 0);
        mPreview = new PopupWindow(image, size, size);
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        // Centres the preview over the cell and puts its bottom at the cell's top. For a cell at x
        // 100 and y 500 with width 80 and size 240, this gives x = 100 + 40 - 120 = 20 and y =
        // 260.
        mPreview.showAtLocation(this, Gravity.NO_GRAVITY, loc[0] + anchor.getWidth() / 2 - size / 2, loc[1] - size);
        if (mPreViewListener != null) {
            mPreViewListener.onShow(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGesture.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Ends the preview on lift. The cancel sent below clears the grid's pressed state, so the
        // lift does not also count as a tap.
        if (mPreview != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mPreview.dismiss();
            mPreview = null;
            if (mPreViewListener != null) {
                mPreViewListener.onShow(false);
            }
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // While a preview is open, every event is consumed without reaching the grid, so it
        // neither scrolls nor clicks during the long press.
        return mPreview != null || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A preview still open when the view leaves the window is closed here. The listener is not
        // told in this case.
        if (mPreview != null) {
            mPreview.dismiss();
            mPreview = null;
        }
        super.onDetachedFromWindow();
    }
}

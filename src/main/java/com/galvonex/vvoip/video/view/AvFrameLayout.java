/*
 * Frame layout that reports each new size to one listener after the normal size handling. This
 * lets a screen react when the layout shrinks or grows, for example when the soft keyboard
 * appears.
 */
package com.galvonex.vvoip.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 直播画面容器：尺寸变化（如软键盘弹出）时通知监听者
 */
public class AvFrameLayout extends FrameLayout {

    public interface OnResizeListener {
        void onResize(int w, int h);
    }

    private OnResizeListener mResizeListener;

    public AvFrameLayout(Context context) {
        super(context);
    }

    public AvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeListener(OnResizeListener listener) {
        mResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes are handled only by the frame layout.
        if (mResizeListener != null) {
            mResizeListener.onResize(w, h);
        }
    }
}

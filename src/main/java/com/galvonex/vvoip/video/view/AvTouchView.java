/*
 * A plain View subclass whose three constructors only forward to View; it adds no drawing, touch
 * handling or state of its own.
 */
package com.galvonex.vvoip.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AvTouchView extends View {
    public AvTouchView(Context context) {
        super(context);
    }

    public AvTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

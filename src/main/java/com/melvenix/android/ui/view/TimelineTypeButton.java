package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One type button of the task type bar (to do, done, ignored).
 */
public class TimelineTypeButton extends TextView {
    public TimelineTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

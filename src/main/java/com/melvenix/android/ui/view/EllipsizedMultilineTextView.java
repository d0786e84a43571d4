package com.melvenix.android.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A multi-line text view that ends its last visible line with "…" (a plain TextView only does
 * that on a single line).
 */
public class EllipsizedMultilineTextView extends TextView {
    public EllipsizedMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets text cut to getMaxLines() lines when laid out at width pixels.
     */
    public void setText(CharSequence text, int width) {
        int maxLines = getMaxLines();
        int avail = width - getPaddingLeft() - getPaddingRight();
        if (text == null || avail <= 0 || maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            setText(text);
            return;
        }
        StaticLayout layout = new StaticLayout(text, getPaint(), avail, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= maxLines) {
            setText(text);
            return;
        }
        int start = layout.getLineStart(maxLines - 1);
        CharSequence last = TextUtils.ellipsize(text.subSequence(start, text.length()).toString().replace('\n', ' '),
                getPaint(), avail, TextUtils.TruncateAt.END);
        setText(TextUtils.concat(text.subSequence(0, start), last));
    }
}

/*
 * A ClickableSpan that keeps the text it was built with and passes that string, not the tapped
 * view, to its listener. It paints the spanned range in its own colour and turns off the underline
 * a ClickableSpan draws by default.
 */
package com.melvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A coloured, tappable part of a text; a tap hands the part's text to the listener.
 */
public class HightLightTaskClickSpan extends ClickableSpan {
    public interface HightLightTaskClickListener {
        void onClick(String text);
    }

    private final String mText;
    private final int mColor;
    private final HightLightTaskClickListener mListener;

    public HightLightTaskClickSpan(String text, int color, HightLightTaskClickListener listener) {
        mText = text;
        mColor = color;
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener is allowed, and the tap is then ignored.
        if (mListener != null) {
            mListener.onClick(mText);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}

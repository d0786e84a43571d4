package com.melvenix.android.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * A text view whose web links and phone numbers are tappable and in which the given keywords are
 * coloured.
 */
public class HighLightTextView extends TextView {
    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param text     the text (it may hold expression image spans)
     * @param keyword  a word to colour wherever it occurs, or empty/null
     * @param keyword2 a second word to colour, or empty/null
     */
    public void setText(CharSequence text, String keyword, String keyword2) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        highlight(s, keyword);
        highlight(s, keyword2);
        Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        setText(s);
        if (s.getSpans(0, s.length(), android.text.style.URLSpan.class).length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void highlight(SpannableString s, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String str = s.toString();
        int color = getResources().getColor(R.color.highlight_text_keyword);
        for (int i = str.indexOf(keyword); i >= 0; i = str.indexOf(keyword, i + keyword.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

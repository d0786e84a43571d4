/*
 * A form row made of a title, an EditText and optional arrow and dot icons, all configured from
 * XML attributes. An emoji-rejecting filter is always installed, plus a length filter when
 * android:maxLength is set. A row not marked editable shows no keyboard and forwards taps to the
 * row's own click listener, so callers can open a picker instead. setContent and getContent read
 * and write the field's text.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;

import java.util.ArrayList;

public class EditInfoLine extends FrameLayout {
    private EditText et;

    public EditInfoLine(Context context) {
        this(context, null);
    }

    public EditInfoLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so init runs exactly once per instance.
     */
    public EditInfoLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.v_edit_info, this);
        et = (EditText) findViewById(R.id.et_edit);
        // The attributes below are only applied when the view is inflated from XML with
        // attributes.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditInfoLine);
            boolean hideArrow = typedArray.getBoolean(R.styleable.EditInfoLine_hide_arrow, false);
            boolean showDot = typedArray.getBoolean(R.styleable.EditInfoLine_show_dot, false);
            if (hideArrow) {
                findViewById(R.id.iv_arrow).setVisibility(GONE);
            }

            if (showDot) {
                findViewById(R.id.iv_dot).setVisibility(VISIBLE);
            }

            String hintStr = typedArray.getString(R.styleable.EditInfoLine_hint);
            et.setHint(hintStr);
            // The default is false, so a row declared in XML without the editable attribute is
            // read-only.
            boolean editable = typedArray.getBoolean(R.styleable.EditInfoLine_editable, false);

            ArrayList<InputFilter> filterList = new ArrayList<>();
            // The emoji filter is added first and stays on even for read-only rows.
            filterList.add(new EmojiExcludeFilter());

            if (!editable) {
                // TYPE_NULL keeps the soft keyboard from opening. Clicks on the inner field are
                // passed on through performClick so the row's own OnClickListener fires.
                et.setFocusableInTouchMode(false);
                et.setInputType(InputType.TYPE_NULL);
                et.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditInfoLine.this.performClick();
                    }
                });
            } else if (!isInEditMode()) {
                // -1 means the attribute is absent, and then the input type from the inflated
                // layout is kept.
                int inputType = typedArray.getInt(R.styleable.EditInfoLine_android_inputType, -1);
                if (inputType >= 0) {
                    et.setInputType(inputType);
                }
                // setFilters below replaces every filter on the EditText, so the length limit has
                // to be rebuilt here from android:maxLength. A value of 0 or less adds no limit.
                int maxLen = typedArray.getInt(R.styleable.EditInfoLine_android_maxLength, 0);
                if (maxLen > 0) {
                    filterList.add(new InputFilter.LengthFilter(maxLen));
                }
            }
            InputFilter[] filterArr = new InputFilter[filterList.size()];
            et.setFilters(filterList.toArray(filterArr));

            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(typedArray.getString(R.styleable.EditInfoLine_title));
            typedArray.recycle();
        }
    }

    public void setContent(String text) {
        et.setText(text);
    }

    public String getContent() {
        return et.getText().toString();
    }


    public void setShowDot(boolean show) {
        if (show) {
            findViewById(R.id.iv_dot).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.iv_dot).setVisibility(GONE);
        }
    }

    /**
     * Rejects the whole inserted chunk if any character in it is a surrogate (half of a character
     * outside the basic plane, as most emoji are) or an "other symbol". Pasting "hi😀" therefore
     * inserts nothing, while "hi" passes unchanged.
     */
    private class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            // Returning null tells the EditText to accept the input as typed.
            return null;
        }
    }
}

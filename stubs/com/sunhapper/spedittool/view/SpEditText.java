// Stand-in for SpEditTool (com.sunhapper.spedittool.view.SpEditText, real): an EditText holding special strings
// (e.g. @mentions) that carry custom data and are deleted as a whole.
package com.sunhapper.spedittool.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Comparator;

public class SpEditText extends EditText {
    private boolean mFixing;

    public SpEditText(Context context) {
        this(context, null);
    }

    public SpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFixing) return;
                mFixing = true;
                // A special string that was edited in part is removed whole.
                for (Mark mark : s.getSpans(0, s.length(), Mark.class)) {
                    int start = s.getSpanStart(mark), end = s.getSpanEnd(mark);
                    if (!s.subSequence(start, end).toString().equals(mark.showContent)) {
                        s.removeSpan(mark);
                        if (mark.customSpan != null) s.removeSpan(mark.customSpan);
                        s.delete(start, end);
                    }
                }
                mFixing = false;
            }
        });
    }

    /** Inserts showContent at the cursor as a special string with customData; rollBack first deletes the character before the cursor. */
    public void insertSpecialStr(String showContent, boolean rollBack, Object customData, Object customSpan) {
        insertSpecialStr(showContent, rollBack, true, customData, customSpan);
    }

    /** As above; with isSpData false the text only gets customSpan (e.g. an emoticon image) and is not a special string. */
    public void insertSpecialStr(String showContent, boolean rollBack, boolean isSpData, Object customData, Object customSpan) {
        Editable editable = getText();
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        mFixing = true;
        if (rollBack && start > 0 && start == end) start--;
        editable.replace(start, end, showContent);
        int stop = start + showContent.length();
        if (customSpan != null) editable.setSpan(customSpan, start, stop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isSpData) editable.setSpan(new Mark(showContent, customData, customSpan), start, stop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFixing = false;
        setSelection(stop);
    }

    /** The special strings in the text, in text order. */
    public SpData[] getSpDatas() {
        final Editable editable = getText();
        Mark[] marks = editable.getSpans(0, editable.length(), Mark.class);
        SpData[] datas = new SpData[marks.length];
        for (int i = 0; i < marks.length; i++) {
            datas[i] = new SpData(marks[i].showContent, marks[i].customData, editable.getSpanStart(marks[i]), editable.getSpanEnd(marks[i]));
        }
        Arrays.sort(datas, new Comparator<SpData>() {
            @Override
            public int compare(SpData a, SpData b) {
                return a.start - b.start;
            }
        });
        return datas;
    }

    private static class Mark {
        final String showContent;
        final Object customData, customSpan;

        Mark(String showContent, Object customData, Object customSpan) {
            this.showContent = showContent;
            this.customData = customData;
            this.customSpan = customSpan;
        }
    }

    public static class SpData {
        private final String showContent;
        private final Object customData;
        private final int start, end;

        SpData(String showContent, Object customData, int start, int end) {
            this.showContent = showContent;
            this.customData = customData;
            this.start = start;
            this.end = end;
        }

        public String getShowContent() {
            return showContent;
        }

        public Object getCustomData() {
            return customData;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        @Override
        public String toString() {
            return "SpData{showContent='" + showContent + "', customData=" + customData + ", start=" + start + ", end=" + end + '}';
        }
    }
}

// Stand-in for AndroidTagView (co.lujun.androidtagview, real): one tag: its text and a cross that asks for its removal.
package co.lujun.androidtagview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagView extends LinearLayout {
    private final TextView mText;

    public TagView(Context context, final String text, final OnTagClickListener[] listener) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        mText = new TextView(context);
        mText.setText(text);
        // The cross is always shown and clickable here, whereas in AndroidTagView it appears only
        // when the container enables it.
        TextView cross = new TextView(context);
        cross.setText(" \u00D7");
        addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(cross, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener[0] != null) listener[0].onTagClick(position(), text);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener[0] != null) listener[0].onTagLongClick(position(), text);
                return true;
            }
        });
        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener[0] != null) listener[0].onTagCrossClick(position());
            }
        });
    }

    private int position() {
        return getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1;
    }

    public String getText() {
        return mText.getText().toString();
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}

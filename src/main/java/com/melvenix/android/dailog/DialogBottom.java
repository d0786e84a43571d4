/*
 * Builds its rows in code: a vertical white LinearLayout fills the content, and the window sits at
 * the bottom. Each fill method clears the rows, adds one clickable TextView per item and shows the
 * dialog itself, so callers do not call show. initItems adds a cancel row as well;
 * setItemStrsAndListeners does not. Every row dismisses the dialog first and then tells the
 * listener.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A choice list shown at the bottom of the screen, with a cancel row; a click closes it.
 */
public class DialogBottom extends Dialog {

    /**
     * Gets the 0-based index of the clicked row in the list given to initItems.
     */
    public interface DialogBottomItemListener {
        void onItemClick(int position);
    }

    /**
     * Gets the string resource id of the clicked row, so callers can switch on ids rather than
     * positions.
     */
    public interface DialogBottomItemStrIDsListener {
        void onItemStrClick(int itemStrId);
    }

    private final LinearLayout mItems;

    public DialogBottom(Context context) {
        super(context);
        // Has to come before setContentView; a window feature cannot be requested once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        mItems.setBackgroundColor(Color.WHITE);
        setContentView(mItems);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A MATCH_PARENT width stretches the window across the screen, and its height follows
            // the rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows one row per text; the listener gets the row's position. */
    public void initItems(List<String> items, final DialogBottomItemListener listener) {
        // Removing the old rows lets one dialog be filled again without rows piling up.
        mItems.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // A final copy of i for the click listener, so the third row reports 2.
            final int position = i;
            addRow(items.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is already gone when the listener runs, whatever the listener
                    // does next.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
        addCancelAndShow();
    }

    /** Shows one row per string resource (the callers' lists end with their own cancel); the listener gets the row's string id. */
    public void setItemStrsAndListeners(List<Integer> itemStrIds, final DialogBottomItemStrIDsListener listener) {
        mItems.removeAllViews();
        // Each id is looked up with getString, so every entry must be a string resource id; an
        // unknown id throws Resources.NotFoundException.
        for (final Integer id : itemStrIds) {
            addRow(getContext().getString(id), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemStrClick(id);
                    }
                }
            });
        }
        show();
    }

    /**
     * The cancel row only dismisses the dialog; no listener hears about it.
     */
    private void addCancelAndShow() {
        addRow(getContext().getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }

    private void addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 14 dp of padding in pixels for this screen, so 42 px at density 3.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getContext().getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(listener);
        mItems.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

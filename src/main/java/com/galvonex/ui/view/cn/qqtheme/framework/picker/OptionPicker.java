/*
 * Stores the options and display settings in fields, then show() builds a new bottom dialog from
 * them on each call: a cancel/OK bar, an optional divider, and a platform NumberPicker wheel with
 * one label per option. Settings changed after show() only take effect on the next call. OK closes
 * the dialog and reports the chosen index and text to the listener, while cancel just closes it.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的单列选项选择器（取消 / 确定 + 滚轮）
 */
public class OptionPicker {

    /**
     * Called after the dialog has been dismissed, with the wheel index and the option text at that
     * index.
     */
    public interface OnOptionPickListener {
        void onOptionPicked(int position, String option);
    }

    protected final Activity activity;
    /**
     * Protected so subclasses can fill it; it is read when show() runs, not when the picker is
     * built.
     */
    protected final List<String> options = new ArrayList<>();
    private OnOptionPickListener onOptionPickListener;
    /**
     * If this text is not among the options, the wheel starts at the first item.
     */
    private String selectedOption = "";
    private int textColorFocus = Color.BLACK;
    private int textColorNormal = Color.GRAY;
    private int textSize = 16;
    private boolean lineVisible = true;
    private int cancelTextColor = Color.BLACK;
    private int cancelTextSize = 16;
    private int submitTextColor = Color.BLACK;
    private int submitTextSize = 16;
    /**
     * Zero keeps the dialog's default window animations.
     */
    private int animationStyle = 0;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options.addAll(Arrays.asList(options));
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void setSelectedItem(String option) {
        selectedOption = option;
    }

    public void setTextColor(int focusColor, int normalColor) {
        textColorFocus = focusColor;
        textColorNormal = normalColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setCancelTextSize(int size) {
        cancelTextSize = size;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setSubmitTextSize(int size) {
        submitTextSize = size;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        // Must be requested before setContentView, which comes later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button(android.R.string.cancel, cancelTextColor, cancelTextSize);
        TextView submit = button(android.R.string.ok, submitTextColor, submitTextSize);
        View space = new View(activity);
        bar.addView(cancel);
        // A zero-width spacer with weight 1 pushes the OK button to the right edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        if (lineVisible) {
            View line = new View(activity);
            // The divider uses the normal text colour.
            line.setBackgroundColor(textColorNormal);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        final android.widget.NumberPicker wheel = new android.widget.NumberPicker(activity);
        // The labels are set before the range, and the maximum comes from the list size, so there
        // is exactly one label for each index.
        wheel.setDisplayedValues(options.toArray(new String[0]));
        wheel.setMinValue(0);
        // Math.max keeps the maximum at 0 when the list is empty.
        wheel.setMaxValue(Math.max(0, options.size() - 1));
        // The wheel stops at the first and last option instead of looping.
        wheel.setWrapSelectorWheel(false);
        // Blocking the wheel's inner input field keeps the keyboard closed and stops the options
        // from being typed over.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int index = options.indexOf(selectedOption);
        // indexOf compares with equals; -1 for a missing text becomes 0.
        wheel.setValue(index < 0 ? 0 : index);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With an empty list there is no item to report, so the listener is skipped.
                if (onOptionPickListener != null && !options.isEmpty()) {
                    onOptionPickListener.onOptionPicked(wheel.getValue(), options.get(wheel.getValue()));
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrapped height makes the dialog sit along the
            // bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        dialog.show();
    }

    private TextView button(int text, int color, int size) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // 12 dp padding, converted to pixels for this screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}

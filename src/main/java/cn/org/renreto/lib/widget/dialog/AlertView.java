/*
 * Builds a dialog's whole view tree in the constructor: optional title and message, then buttons
 * made from the destructive and other labels joined into one list, whose indices become the
 * reported positions. Alert style with at most two buttons, cancel included, lays them out in a
 * row with cancel first; otherwise they stack with cancel last. A button tap dismisses the dialog
 * and then calls the item listener, and the dialog's own dismiss callback is relayed to the
 * optional dismiss listener. show displays the dialog and animates the content.
 */
package cn.org.renreto.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title, a message and buttons: the destructive ones (red) and then the others,
 * numbered from 0 in that order, and a cancel button (position -1). A tap closes the dialog and
 * reports the position to the listener.
 */
public class AlertView {

    public static final int CANCELPOSITION = -1;

    private final Context mContext;
    private final Dialog mDialog;
    private final OnAlertItemClickListener mListener;
    private final Style mStyle;
    /**
     * Stored only to be returned by getType; nothing in this class reads it.
     */
    private final int mType;
    private OnDismissListener mOnDismissListener;
    private final LinearLayout mContent;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context,
                     Style style, OnAlertItemClickListener onItemClickListener) {
        this(title, msg, cancel, destructive, others, context, style, onItemClickListener, 0);
    }

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context,
                     Style style, OnAlertItemClickListener onItemClickListener, int type) {
        mContext = context;
        mStyle = style;
        mListener = onItemClickListener;
        mType = type;
        float dp = context.getResources().getDisplayMetrics().density;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundColor(Color.WHITE);
        if (title != null) {
            mContent.addView(text(title, 17, 0xFF333333, (int) (16 * dp)));
        }
        if (msg != null) {
            mContent.addView(text(msg, 15, 0xFF666666, (int) (12 * dp)));
        }
        // Destructive labels come first, so position i < destructiveCount marks a destructive
        // button; e.g. one destructive and two other labels give positions 0, 1 and 2 with only 0
        // in red.
        List<String> items = new ArrayList<>();
        int destructiveCount = 0;
        if (destructive != null) {
            for (String d : destructive) items.add(d);
            destructiveCount = destructive.length;
        }
        if (others != null) {
            for (String o : others) items.add(o);
        }
        LinearLayout buttons = new LinearLayout(context);
        // Alert style with cancel and one other label makes two buttons and so a row; a third
        // label, or ActionSheet style, gives a column.
        boolean row = style == Style.Alert && items.size() + (cancel == null ? 0 : 1) <= 2;
        buttons.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (cancel != null && row) buttons.addView(button(cancel, CANCELPOSITION, 0xFF666666, row, dp));
        for (int i = 0; i < items.size(); i++) {
            buttons.addView(button(items.get(i), i, i < destructiveCount ? 0xFFFF3B30 : 0xFF3CBAFF, row, dp));
        }
        if (cancel != null && !row) buttons.addView(button(cancel, CANCELPOSITION, 0xFF666666, row, dp));
        mContent.addView(buttons);
        mDialog.setContentView(mContent);
        Window w = mDialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // An action sheet fills the width at the bottom; an alert is centred at 280dp wide.
            w.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
            w.setLayout(style == Style.ActionSheet ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs however the dialog closes, by button, back key or outside touch when
                // cancelable, and passes this wrapper rather than the Dialog.
                if (mOnDismissListener != null) mOnDismissListener.onDismiss(AlertView.this);
            }
        });
    }

    private TextView text(String s, int sp, int color, int pad) {
        TextView tv = new TextView(mContext);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        // Bottom padding is half the others to tighten the space below each line of text.
        tv.setPadding(pad, pad, pad, pad / 2);
        return tv;
    }

    private TextView button(String s, final int position, int color, boolean row, float dp) {
        TextView tv = text(s, 16, color, (int) (12 * dp));
        // In a row each button gets zero width and weight 1, so the buttons split the width
        // equally.
        tv.setLayoutParams(row ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap closes the dialog, cancel included, and the listener still gets the
                // position afterwards; position -1 means cancel.
                dismiss();
                if (mListener != null) mListener.onItemClick(AlertView.this, position);
            }
        });
        return tv;
    }

    public int getType() {
        return mType;
    }

    public AlertView setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        // One flag governs both the back key and touches outside the dialog.
        mDialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public void show() {
        mDialog.show();
        // The animation resource is chosen by the same gravity the window uses, and started on the
        // content after the dialog is shown.
        int anim = AlertAnimateUtil.getAnimationResource(mStyle == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER, true);
        mContent.startAnimation(AnimationUtils.loadAnimation(mContext, anim));
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}

// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, real): a bottom dialog with Cancel, a title and OK above the picker's wheels.
package cn.qqtheme.framework.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ConfirmPopup<V extends View> {
    protected final Activity activity;
    private CharSequence titleText = "";
    private TextView titleView;
    private LinearLayout contentView;
    private Dialog dialog;

    public ConfirmPopup(Activity activity) {
        this.activity = activity;
    }

    public ConfirmPopup<V> setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        if (titleView != null) titleView.setText(titleText);
        return this;
    }

    /** The wheels between the top bar and the bottom of the dialog. */
    protected abstract V makeCenterView();

    /** OK was tapped: hand the selection to the listener. */
    protected abstract void onSubmit();

    public View getContentView() {
        if (contentView == null) {
            contentView = new LinearLayout(activity);
            contentView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout bar = new LinearLayout(activity);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            Button cancel = new Button(activity);
            cancel.setText(android.R.string.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog here, while AndroidPicker's popup also calls
                    // an onCancel hook that subclasses can override.
                    dismiss();
                }
            });
            titleView = new TextView(activity);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(titleText);
            Button ok = new Button(activity);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onSubmit();
                }
            });
            bar.addView(cancel);
            bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(ok);
            contentView.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return contentView;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(getContentView());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}

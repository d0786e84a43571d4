/*
 * Convenience constructors that all build an AlertView in ActionSheet style, with Context moved to
 * the front. Shorter overloads fill in what they leave out: destructive buttons become null, the
 * cancel label comes from common_cancel, and then the title comes from common_title_tips.
 */
package cn.org.renreto.lib.widget.dialog;

import android.content.Context;

import cn.org.renreto.base.R;

/**
 * 对话框封装
 */
public class ActionSheetDialog extends AlertView {

    public ActionSheetDialog(Context context, String title, String message, String cancel, String[] destructives, String[] others, OnAlertItemClickListener onItemClickListener) {
        super(title, message, cancel, destructives, others, context, Style.ActionSheet, onItemClickListener);
    }

    public ActionSheetDialog(Context context, String title, String message, String cancel, String[] others, OnAlertItemClickListener onItemClickListener) {
        super(title, message, cancel, null, others, context, Style.ActionSheet, onItemClickListener);
    }

    public ActionSheetDialog(Context context, String title, String message,  String[] others, OnAlertItemClickListener onItemClickListener) {
        super(title, message, context.getResources().getString(R.string.common_cancel), null, others, context, Style.ActionSheet, onItemClickListener);
    }

    public ActionSheetDialog(Context context, String message, String[] others, OnAlertItemClickListener onItemClickListener) {
        super(context.getResources().getString(R.string.common_title_tips), message, context.getResources().getString(R.string.common_cancel), null, others, context, Style.ActionSheet, onItemClickListener);
    }

    /**
     * Message is null here, so only the resource title, the other items and cancel reach
     * AlertView.
     */
    public ActionSheetDialog(Context context, String[] others, OnAlertItemClickListener onItemClickListener) {
        super(context.getResources().getString(R.string.common_title_tips), null, context.getResources().getString(R.string.common_cancel), null, others, context, Style.ActionSheet, onItemClickListener);
    }
}

/*
 * Alert-style constructors over AlertView with Context first. Shorter forms take the title from
 * common_title_tips and the cancel label from common_cancel. Several of them pass the confirm
 * label as the only destructive item rather than in others.
 */
package cn.org.renreto.lib.widget.dialog;

import android.content.Context;

import cn.org.renreto.base.R;

/**
 * 对话框封装
 */
public class MessgeDialog extends AlertView {
    public MessgeDialog(Context context, String title, String message, String cancel, String[] destructives, String[] others, OnAlertItemClickListener onItemClickListener) {
        super(title, message, cancel, destructives, others, context, Style.Alert, onItemClickListener);
    }

    /**
     * The single extra button label is wrapped in a one-element others array.
     */
    public MessgeDialog(Context context, String title, String message, String cancel, String others, OnAlertItemClickListener onItemClickListener) {
        super(title, message, cancel, null, new String[]{others}, context, Style.Alert, onItemClickListener);
    }

    public MessgeDialog(Context context, String message, String cancel, String others, OnAlertItemClickListener onItemClickListener) {
        super(context.getResources().getString(R.string.common_title_tips), message, cancel, null, new String[]{others}, context, Style.Alert, onItemClickListener);
    }
    /**
     * The confirm label goes in the destructives slot here, and others is null.
     */
    public MessgeDialog(Context context, String title, String message,  OnAlertItemClickListener onItemClickListener) {
        super(title, message, context.getResources().getString(R.string.common_cancel), new String[]{context.getResources().getString(R.string.common_confirm)}, null, context, Style.Alert, onItemClickListener);
    }

    /**
     * Same as above, but type is forwarded to the AlertView overload that accepts it.
     */
    public MessgeDialog(Context context, String title, String message,  OnAlertItemClickListener onItemClickListener, int type) {
        super(title, message, context.getResources().getString(R.string.common_cancel), new String[]{context.getResources().getString(R.string.common_confirm)}, null, context, Style.Alert, onItemClickListener, type);
    }


    /**
     * Message-only form: resource title, cancel and confirm, with confirm again passed as the
     * single destructive item.
     */
    public MessgeDialog(Context context, String message, OnAlertItemClickListener onItemClickListener) {
        super(context.getResources().getString(R.string.common_title_tips), message, context.getResources().getString(R.string.common_cancel), new String[]{context.getResources().getString(R.string.common_confirm)}, null, context, Style.Alert, onItemClickListener);
    }
}

/*
 * One-method callback that receives a single object when a dialog is dismissed.
 */
package cn.org.renreto.lib.widget.dialog;

/**
 * 对话框取消
 */
public interface OnDismissListener {
    void onDismiss(Object object);
}

/*
 * One-method callback for dialog item clicks, receiving an object and a position.
 */
package cn.org.renreto.lib.widget.dialog;

/**
 * 对话框点击
 */
public interface OnAlertItemClickListener {
    void onItemClick(Object object, int position);
}

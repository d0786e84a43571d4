package com.melvenix.android.ui.view.emotion;

/**
 * Told when the large preview of a long-pressed emotion opens (true) and closes (false).
 */
public interface OnEmotionPreViewListener {
    void onShow(boolean show);
}

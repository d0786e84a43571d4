package com.melvenix.android.ui.abstractview;

/**
 * A view that a presenter drives; it shows the presenter's messages.
 */
public interface IView {
    /**
     * Shows a hint in the screen.
     */
    void renderTip(String tip);

    /**
     * Shows a short toast.
     */
    void renderToast(String message);
}

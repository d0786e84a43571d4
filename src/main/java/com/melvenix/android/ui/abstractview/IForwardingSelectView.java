package com.melvenix.android.ui.abstractview;

/**
 * A screen that picks the chat to forward to.
 */
public interface IForwardingSelectView {
    /**
     * Whether the content to forward came from another app.
     */
    void initOutIntentData(boolean isFromOutIntent);
}

package com.melvenix.android.ui.baseview.impl;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * Receives a long-pressed message item and returns a boolean result to the caller.
 */
public interface MsgItemLongClickListener {
	public boolean onLongClick(RecMessageItem msgItem);
}

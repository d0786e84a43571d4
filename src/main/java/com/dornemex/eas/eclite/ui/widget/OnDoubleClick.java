package com.dornemex.eas.eclite.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that reports two taps in quick succession (e.g. on a title bar to scroll a list
 * back to the top).
 */
public class OnDoubleClick implements View.OnTouchListener {

	public interface DoubleClickAction {
		void doubleClickCallBack();
	}

	private DoubleClickAction action;
	private long lastDown;

	public void setDoubleClickAction(DoubleClickAction action) {
		this.action = action;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			long now = event.getEventTime();
			if (lastDown > 0 && now - lastDown <= ViewConfiguration.getDoubleTapTimeout()) {
				lastDown = 0;
				if (action != null) {
					action.doubleClickCallBack();
				}
			} else {
				lastDown = now;
			}
		}
		return false;
	}
}

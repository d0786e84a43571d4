/*
 * Builds an event carrying either the answered or the error state and posts it through BusProvider
 * on the main thread for subscribers.
 */
package com.melvenix.android.data;

import com.melvenix.android.util.BusProvider;

public class FreeCallEvent {
	public static final int STATE_ANSWERED = 0;
	public static final int STATE_ERR = 1;
	public int state;

	public static void postAnswered() {
		FreeCallEvent event = new FreeCallEvent();
		event.state = STATE_ANSWERED;
		BusProvider.postOnMain(event);
	}
	
	public static void postAnswereErr() {
		FreeCallEvent event = new FreeCallEvent();
		event.state = STATE_ERR;
		BusProvider.postOnMain(event);
	}

}

package com.dornemex.eas.eclite.ui.async;

/**
 * Receives the result of an asynchronous call on the UI thread.
 */
public abstract class AsynCallback<T> {

	public void onStart(T t) {
	}

	public abstract void callback(T t);

	public void onFinish(T t) {
	}
}

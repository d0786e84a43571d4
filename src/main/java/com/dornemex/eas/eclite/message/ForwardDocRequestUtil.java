package com.dornemex.eas.eclite.message;

/**
 * Shared state of forwarding a previewed document; FilePreviewActivity cleans it when it
 * closes. Nothing in the present sources stores a pending forward, so there is nothing to drop.
 */
public class ForwardDocRequestUtil {

	private static ForwardDocRequestUtil instance;

	public static synchronized ForwardDocRequestUtil get() {
		if (instance == null) {
			instance = new ForwardDocRequestUtil();
		}
		return instance;
	}

	public void clean() {
	}
}

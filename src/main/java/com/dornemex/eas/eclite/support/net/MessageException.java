package com.dornemex.eas.eclite.support.net;

/**
 * Thrown while decoding a reply that cannot be used.
 */
public class MessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageException(String msg) {
		super(msg);
	}
}

/*
 * Immutable validation outcome: a success flag and an optional message; OK is the shared success
 * with no message.
 */
package com.dornemex.eas.eclite.support.net;

/**
 * Outcome of Response.validate.
 */
public class OpResult {

	public static final OpResult OK = new OpResult(true, null);

	private final boolean ok;
	private final String msg;

	public OpResult(boolean ok, String msg) {
		this.ok = ok;
		this.msg = msg;
	}

	public boolean isOk() {
		return ok;
	}

	public String getMsg() {
		return msg;
	}
}

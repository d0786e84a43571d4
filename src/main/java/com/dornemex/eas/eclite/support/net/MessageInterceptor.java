package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

/**
 * Runs around each call of NetInterface.doHttpRemote: before decides whether the request is sent,
 * after whether the caller's callback gets the response.
 */
public interface MessageInterceptor {

	MessageInterceptor EMPTRY = new MessageInterceptor() {
		@Override
		public boolean before(Activity ctx, Request req, Response resp) {
			return true;
		}

		@Override
		public boolean after(Activity ctx, Request req, Response resp) {
			return true;
		}
	};

	boolean before(Activity ctx, Request req, Response resp);

	boolean after(Activity ctx, Request req, Response resp);
}

/*
 * Base AsyncTask that shows a loading indicator through a LoadingCallback before the work runs,
 * unless the activity is already finishing, and hides it when the task completes or is cancelled.
 */
package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.melvenix.android.util.ActivityUtils;

abstract public class LoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	protected Activity ctx;
	protected LoadingCallback loadingCallback;
	
	public LoadingAsyncTask(Activity ctx, LoadingCallback callback) {
		this.ctx = ctx;
		// A null callback is replaced with the default one built on the same activity.
		this.loadingCallback = callback != null ? callback : new LoadingCallback.DefaultLoadingCallback(ctx);
	}
	
	public LoadingAsyncTask(Activity ctx) {
		this(ctx, new LoadingCallback.DefaultLoadingCallback(ctx));
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (ActivityUtils.isActivityFinishing(ctx)) {
			return;
		}
		
		if (loadingCallback != null) {
			loadingCallback.showLoading();
		}
	}
	
	@Override
	protected void onPostExecute(Result result) {
		// Hiding comes before the finishing check, so the indicator is dismissed even when the
		// activity is closing.
		if (loadingCallback != null) {
			loadingCallback.hideLoading();
		}
		
		if (ActivityUtils.isActivityFinishing(ctx)) {
			return;
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (loadingCallback != null) {
			loadingCallback.hideLoading();
		}
	}
	
}

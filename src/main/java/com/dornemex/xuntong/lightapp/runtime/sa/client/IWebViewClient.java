/*
 * Shared contract: the bridge URL prefix, the worker-pool size, and the activity-result, destroy
 * and back hooks.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.content.Intent;

public interface IWebViewClient {

	String SCHEMA = "xuntong:";
	int NUM_THREADS = 20;

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	boolean onBackPress();
}

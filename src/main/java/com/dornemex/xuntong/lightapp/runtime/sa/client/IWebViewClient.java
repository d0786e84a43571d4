package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.JsActivityResultModel;

public interface IWebViewClient {

	JsActivityResultModel mJsActResultModel = new JsActivityResultModel();
	String SCHEMA = "xuntong:";
	int NUM_THREADS = 20;

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	boolean onBackPress();
}

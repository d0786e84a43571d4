/*
 * Serves the recordScreenshotsInfo action by setting a flag on the activity so that it records
 * light app screenshots.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

/**
 * 
 * <p><p>
 * 记录轻应用界面截屏操作
 * <p><p>
 *
 */
public class RecordScreenshotInfoOperation extends BaseOperation{

	protected RecordScreenshotInfoOperation(LightAppActivity activity) {
		super(activity);
	}

	@Override
	protected void handleProcess(LightAppNativeRequest req,
			LightAppNativeResponse resp) {
		// Only the flag is set. The request parameters are ignored, and no callback is sent to the
		// page from here.
		mActivity.setRecordLightAppScreenshot(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

}

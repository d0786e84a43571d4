/*
 * Handles the hasHealthPerm bridge call. It initialises step tracking, tells the page straight
 * away that the call succeeded, and then switches on automatic sport uploads on the main thread.
 * The page is answered before the upload settings change.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;

import com.renrito.third.RenriToSports;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.galvonex.utils.SportTask;

public class HasHealthPermOperation extends BaseOperation {

    protected HasHealthPermOperation(LightAppActivity activity) {
        super(activity);
    }

    @Override
    protected void handleProcess(
            final LightAppNativeRequest req, final LightAppNativeResponse resp) {

        // Step tracking is initialised on the calling thread, before the page is answered.
        RenriToSports.getInstance(mActivity).initRenritoStep();

        // Success with error code 0 is always reported, whatever initRenritoStep did.
        mResp.setSuccess(true);
        mResp.setErrorCode(0);
        callBackByData(null, mReq, mResp, true);

        // The preference change and the upload start are handed to the main thread, and the
        // success callback above has already been issued by then.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppPrefs.setSportAutoUpload(true);
                SportTask.getInstance().startUpload();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

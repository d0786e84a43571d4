/*
 * Shows a social share dialog to a light app page and reports the share result through a
 * broadcast. Construction registers a receiver for two actions. handleProcess then sets up the
 * dialog on the main thread with the requested share way. The page is answered from the cancel
 * button, from a parameter error, or from the invite-join-group broadcast. Each of these paths
 * unregisters the receiver through releaseReceiver.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.melvenix.android.dailog.ShareSocialDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONException;

public class ScreenShareOperation extends BaseOperation {
    /**
     * Created on the first handleProcess call and reused if the same operation handles another
     * request.
     */
    private ShareSocialDialog mShareSocialDialog = null;
    /**
     * Kept as a plain Activity, which is used to register and unregister the receiver and to build
     * the dialog.
     */
    private Activity activity;
    /**
     * Prevents a second unregister, because unregisterReceiver throws IllegalArgumentException for
     * a receiver that is no longer registered.
     */
    private boolean receiverRegistered;

    public ScreenShareOperation(LightAppActivity activity) {
        super(activity);
        this.activity = activity;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("define_extcontact_add_friend");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        // myBroadcastReceiver is set by a field initialiser, and field initialisers run before the
        // constructor body, so it is already assigned here.
        activity.registerReceiver(myBroadcastReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * The flag is cleared before unregistering, so a second call does nothing, for example a
     * cancel followed by a broadcast.
     */
    private void releaseReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            activity.unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    protected void handleProcess(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Creating and setting up the dialog touches views, so this work runs on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mShareSocialDialog == null) {
                        mShareSocialDialog = new ShareSocialDialog(activity);
                    }
                    // getString throws JSONException when "shareWay" is absent. That exception is
                    // caught below and a failure callback is sent.
                    mShareSocialDialog.shareWay(req.getParams().getString("shareWay"));
                    mShareSocialDialog.initShareTitle(AndroidUtils.s(R.string.ext_578));
                    mShareSocialDialog.initShareDetails();
                    // Cancelling dismisses the dialog, releases the receiver and answers the page
                    // with a user-cancel failure, code -1.
                    mShareSocialDialog.setCancelOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mShareSocialDialog.dismiss();
                            releaseReceiver();
                            mResp.setSuccess(false);
                            mResp.setError(AndroidUtils.s(R.string.user_cancel));
                            mResp.setErrorCode(-1);
                            callBackByData(null, mReq, mResp, true);
                        }
                    });
				} catch (JSONException e) {
					e.printStackTrace();
					// The receiver is released on a bad request, so a later broadcast cannot send
					// a second callback for this operation.
					releaseReceiver();
					mResp.setSuccess(false);
					// The exception's own message becomes the error text sent to the page.
					mResp.setError(e.getMessage());
					mResp.setErrorCode(-1);
					callBackByData(null, mReq, mResp, true);
				}
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the invite-join-group broadcast is acted on. A define_extcontact_add_friend
            // broadcast passes through without releasing the receiver or calling back.
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                releaseReceiver();
                if (intent != null) {
                    // A missing isSuccess extra defaults to false and is reported as a user
                    // cancel.
                    boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                    if (isSuccess) {
                        mResp.setSuccess(true);
                        // Even on success the error field carries the share-success text, together
                        // with error code 0.
                        mResp.setError(AndroidUtils.s(R.string.share_success));
                        mResp.setErrorCode(0);
                        callBackByData(null, mReq, mResp, true);
                    } else {
                        mResp.setSuccess(false);
                        mResp.setError(AndroidUtils.s(R.string.user_cancel));
                        mResp.setErrorCode(-1);
                        callBackByData(null, mReq, mResp, true);
                    }
                }
            }
        }
    };
}

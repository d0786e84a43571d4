/*
 * Opens the system dialer prefilled with the phone number from a JS bridge call. Missing params or
 * a blank phone value write a failure and return. Otherwise a tel: intent with ACTION_DIAL is
 * started on the UI thread, so the number is shown but not dialled automatically.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * 打电话
 *
 */
public class PhoneCallOperation extends BaseJsOperation {

    public PhoneCallOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response)
            throws Exception {
        JSONObject json = request.getParams();
        if (json == null) {
            response.setSuccess(false);
            response.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        // Declared final so the Runnable below can capture it; an absent key gives an empty
        // string, which the blank check rejects.
        final String phoneNumber = json.optString("phone");
        if (StringUtils.isStickBlank(phoneNumber)) {
            response.setSuccess(false);
            response.setError(AndroidUtils.s(R.string.phone_is_empty));
            return;
        }

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

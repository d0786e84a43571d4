/*
 * Answers a JavaScript bridge request for the device's location asynchronously. dispose marks the
 * response as asynchronous, then on the main thread starts a nearby-address lookup whose callbacks
 * finish the response. Only the first KDLocation of the returned list is turned into JSON and sent
 * back. An empty list, a null first entry, a JSON conversion failure, a remote failure and a
 * location failure all end with success false and the same error string.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.location.GetNearAddRessManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取定位信息
 */
public class GetLocationOperation extends BaseJsOperation {

    public GetLocationOperation(Activity ctx) {
        super(ctx);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        // Marks the response as completed later by a callback rather than when dispose returns, so
        // every callback branch below has to call onResult itself.
        resp.setAsyncCallback(true);

        // The address manager is created and started on the main thread; dispose returns before
        // any location arrives.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new GetNearAddRessManager(mActivity, new GetNearAddRessManager.GetNearCallBack() {
                    @Override
                    public void onRemoteSuccessCallBack(int requestId, List<KDLocation> list, int presetType) {
                        // When the hosting activity is finishing, the callback returns without
                        // calling onResult, so the request is left unanswered.
                        if (ActivityUtils.isActivityFinishing(mActivity)) {
                            return;
                        }

                        if (list == null || list.isEmpty()) {
                            resp.setSuccess(false);
                            resp.setError(AndroidUtils.s(R.string.js_bridge_11));
                            resp.onResult();
                            return;
                        }

                        // Only the first candidate is used: a list of three locations yields JSON
                        // for list.get(0) alone.
                        KDLocation kdLocation = list.get(0);
                        if (kdLocation != null) {
                            try {
                                JSONObject object = KDLocation.kdLocationToJson(kdLocation);
                                resp.setData(object);
                                resp.onResult();
                            } catch (JSONException e) {
                                resp.setSuccess(false);
                                resp.setError(AndroidUtils.s(R.string.js_bridge_11));
                                resp.onResult();
                            }
                        } else {
                            resp.setSuccess(false);
                            resp.setError(AndroidUtils.s(R.string.js_bridge_11));
                            resp.onResult();
                        }
                    }

                    @Override
                    public void onRemoteFailCallBack(int requestId, String errorMsg, int presetType) {
                        resp.setSuccess(false);
                        resp.setError(AndroidUtils.s(R.string.js_bridge_11));
                        resp.onResult();
                    }

                    @Override
                    public void onLocationFailCallBack(int requestId, String errorMsg, int presetType) {
                        resp.setSuccess(false);
                        resp.setError(AndroidUtils.s(R.string.js_bridge_11));
                        resp.onResult();
                    }
                }).getNearAddressByLocation();

            }
        });

    }
}

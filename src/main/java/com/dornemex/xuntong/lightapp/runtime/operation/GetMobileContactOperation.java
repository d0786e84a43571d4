/*
 * Returns the device's local phone contacts to a web request as {"contacts": [{name, phone},
 * ...]}. handleProcess posts to the main thread, which starts a concurrent task. The task's run
 * loads the contacts into the phonePeoples field, success builds the reply from that field, and
 * fail reports an error. A null or empty list is reported as a failure, like a load error, with
 * the default message and code -1.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMobileContactOperation extends BaseOperation {

    private Activity activity;
    /**
     * Written by the task's run and read by its success callback; it is the only link between the
     * two, so it holds the latest load.
     */
    private List<PhonePeople> phonePeoples;

    public GetMobileContactOperation(LightAppActivity lightApp) {
        super(lightApp);
        this.activity = lightApp;
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req,
            LightAppNativeResponse resp) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The task is started from the main thread; the String data passed to run, success
                // and fail is not used by this operation.
                TaskManager.runInConcurrentTaskManager(null,
                        new TaskManager.TaskRunnable<String>() {
                            @Override
                            public void success(String data) {
                                // Both null and an empty list go to the failure branch below, so a
                                // phone with no contacts gets an error rather than an empty array.
                                if (phonePeoples != null
                                        && phonePeoples.size() > 0) {
                                    mResp.setSuccess(true);
                                    mResp.setError("");
                                    // Code -1 is set on success here as well as on every failure.
                                    mResp.setErrorCode(-1);
                                    try {
                                        callBackByData(
                                                new JSONObject().put(
                                                        "contacts",
                                                        personToJson(phonePeoples)),
                                                mReq, mResp, true);
                                    } catch (JSONException e) {
                                        mResp.setSuccess(false);
                                        String errorDescribe = AndroidUtils
                                                .s(R.string.js_bridge_2);
                                        mResp.setError(errorDescribe);
                                        mResp.setErrorCode(-1);
                                        callBackByData(null, mReq, mResp, true);
                                        e.printStackTrace();
                                    }
                                } else {
                                    mResp.setSuccess(false);
                                    String errorDescribe = AndroidUtils
                                            .s(R.string.js_bridge_2);
                                    mResp.setError(errorDescribe);
                                    mResp.setErrorCode(-1);
                                    callBackByData(null, mReq, mResp, true);
                                }
                            }

                            @Override
                            public void run(String data) throws AbsException {
                                // Loads contacts through the upload utility's local reader,
                                // replacing any list left from an earlier call.
                                phonePeoples = ContactUploadUtil.getInstance(
                                        activity).getLocalPhonePeoples(activity);
                            }

                            @Override
                            public void fail(String data, AbsException exception) {
                                mResp.setSuccess(false);
                                String errorDescribe = AndroidUtils
                                        .s(R.string.js_bridge_2);
                                mResp.setError(errorDescribe);
                                mResp.setErrorCode(-1);
                                callBackByData(null, mReq, mResp, true);
                            }
                        });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Maps each contact to an object with name and phone. If a put fails, the loop stops and the
     * contacts added so far are still returned.
     */
    private JSONArray personToJson(List<PhonePeople> list) {
        JSONArray jsonNarry = new JSONArray();
        try {
            for (PhonePeople phonePeople : list) {
                JSONObject json = new JSONObject();
                json.put("name", phonePeople.getName());
                json.put("phone", phonePeople.getNumber());
                jsonNarry.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonNarry;
    }
}

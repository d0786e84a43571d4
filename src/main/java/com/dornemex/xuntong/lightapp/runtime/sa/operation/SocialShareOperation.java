/*
 * Shows a share dialog for sharing to outside channels, and answers the JS request asynchronously.
 * dispose marks the response async and posts the setup to the main thread. There it parses
 * "shareContent" into a MediaMessage that matches the numeric shareType. The result is sent later,
 * when the user taps a share item, or right away if parsing fails. The dialog object is kept in a
 * field and reused by later requests.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class SocialShareOperation extends BaseJsOperation {

    /**
     * Created lazily on the first request and then reused. Each request re-registers the click
     * listener and sets new share details on it.
     */
    private ShareOtherDialog mShareOtherDialog;

    public SocialShareOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        // A null request returns without touching the response.
        if (req == null) {
            return;
        }

        final JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            // Marks the response asynchronous. The result is delivered later by onResult() from
            // the click listener or from the catch block below.
            resp.setAsyncCallback(true);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final String shareWay = jsonObject.optString("shareWay");
                    // optInt gives 0 when absent, which falls to the default case with only the
                    // common fields set.
                    final int shareType = jsonObject.optInt("shareType");
                    final String shareContent = jsonObject.optString("shareContent");
                    if (mShareOtherDialog == null) {
                        mShareOtherDialog = new ShareOtherDialog(mActivity);
                    }
                    // The listener is replaced on each call, so a tap always reports to the most
                    // recent request's response. A tap with an empty share way reports nothing.
                    mShareOtherDialog.setOnShareItemClickListener(new ShareOtherDialog.OnShareItemClickListener() {
                        @Override
                        public void onItemClicked(String shareWay) {
                            if (!TextUtils.isEmpty(shareWay)) {
                                try {
                                    JSONObject jdata = new JSONObject();
                                    // The value reported back is the tapped share way string, not
                                    // the numeric shareType from the request.
                                    jdata.put("shareType", shareWay);
                                    resp.setData(jdata);
                                    resp.onResult();
                                } catch (Exception e) {
                                    resp.fail(e.getMessage());
                                    resp.onResult();
                                }
                            }
                        }
                    });
                    mShareOtherDialog.shareWay(shareWay);
                    MediaMessage message = new MediaMessage();
                    try {
                        // "shareContent" must be JSON object text. If it is absent or invalid, the
                        // catch sends a failure with the exception message, and initShareDetails
                        // is never called.
                        JSONObject contentJson = new JSONObject(shareContent);
                        String text = contentJson.optString("text");
                        byte[] imageData = Base64.decode(contentJson.optString("imageData"));
                        String title = contentJson.optString("title");
                        String description = contentJson.optString("description");
                        String thumbDataBase64 = contentJson.optString("thumbData");
                        message.thumbDataBase64 = thumbDataBase64;
                        byte[] thumbData = Base64.decode(thumbDataBase64);
                        String webpageUrl = contentJson.optString("webpageUrl");
                        message.shareType = shareType;
                        // Type 1 shares plain text and hides the QQ option. Type 2 shares a photo
                        // URL. Type 3 shares a web page with a title, description and thumbnail.
                        switch (shareType) {
                            case 1:
                                message.shareContent = text;
                                mShareOtherDialog.setHideQQ(true);
                                break;
                            case 2:
                                String sharePhotoUrl = contentJson.optString("sharePhotoUrl");
                                message.sharePhotoUrl = sharePhotoUrl;
                                if ("qq".equals(shareWay)) {
                                    message.sharePhotoUrl = contentJson.optString("sharePhotoUrl");
                                }
                                break;
                            case 3:
                                message.shareTitle = title;
                                message.shareContent = description;
                                message.thumbData = thumbData;
                                message.shareUrl = webpageUrl;
                                break;
                            default:
                                break;
                        }
                        // Reached only if all parsing above succeeded.
                        mShareOtherDialog.initShareDetails(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resp.fail(e.getMessage());
                        resp.onResult();
                    }
                }
            });
        }
    }
}

/*
 * Shares a MediaMessage to WeChat, or starts a WeChat payment, through the WeChat SDK. The
 * constructor that takes a message checks that WeChat is installed, registers the app id and sends
 * at once, choosing the text, image or webpage path by shareType. The other constructor only
 * prepares the API so that sendPay can be called later. The api field is the only link between the
 * two steps, and it stays null when WeChat is missing.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.melvenix.android.domain.MediaMessage;
import com.melvenix.client.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galvonex.utils.BitmapUtil;

public class SharedToWx {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * The thumbnail is scaled to exactly 100 by 150, so a source with another aspect ratio, say
     * 400 by 300, comes out stretched.
     */
    private static final int THUMB_SIZE_WIDTH = 100;
    private static final int THUMB_SIZE_HEIGHT = 150;
    public static final String WX_APP_ID_TEST = "YOUR_WX_APP_ID";
    /**
     * This stays null when WeChat is absent or when the first constructor gets a null message; the
     * share paths call it without a check.
     */
    private IWXAPI api;
    private Activity activity;
    private MediaMessage mediaMessage;

    /**
     * A null mediaMessage leaves the object inert: no install check, no API and nothing is sent.
     */
    public SharedToWx(Activity activity, MediaMessage mediaMessage) {
        this.activity = activity;
        this.mediaMessage = mediaMessage;
        if (mediaMessage != null) {
            if (!AndroidUtils.hasPackage("com.tencent.mm")) {
                ToastUtils.showMessage(AndroidUtils.appCtx(),
                        activity.getString(R.string.toast_52));
                return;
            }
            api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
            api.registerApp(WX_APP_ID);
            // The send happens inside the constructor, so api must be created and registered on
            // the lines above first.
            sendSingleMessage();
        }
    }

    public SharedToWx(Activity activity) {
        this.activity = activity;
        if (!AndroidUtils.hasPackage("com.tencent.mm")) {
            ToastUtils.showMessage(AndroidUtils.appCtx(),
                    activity.getString(R.string.toast_521));
            // api stays null on this path, and sendPay sends nothing.
            return;
        }
        api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * The fields are copied into a PayReq as given, with only the app id filled in here.
     */
    public void sendPay(String partnerId, String prepayId, long timeStamp,
            String nonceStr, String packageValue, String signType, String sign) {
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        // The long is turned into its decimal string, for example 1234 becomes "1234".
        req.timeStamp = timeStamp+"";
        req.nonceStr = nonceStr;
        req.packageValue = packageValue;
        req.signType = signType;
        req.sign = sign;
        // without WeChat (the toast said so) there is no api to send to
        if (api != null) api.sendReq(req);
    }

    private void sendSingleMessage() {
        // 1: text, 2: image, 3: webpage
        switch (mediaMessage.shareType) {
        // Any shareType other than 1, 2 or 3 falls to default, and nothing is sent.
        case 1:
            shareTextToWx();
            break;
        case 2:
            shareImageToWx();
            break;
        case 3:
            shareWebpageToWx();
            break;
        default:
            break;
        }
    }

    private void shareTextToWx() {
        WXTextObject textObj = new WXTextObject();
        // The same combined text fills both the shared text and the message description.
        String content = MediaMessage.getContentWithUrl(mediaMessage);
        textObj.text = content;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // Setting isShareToFriendCircle picks the timeline scene; otherwise the message goes to a
        // chat session.
        req.scene = mediaMessage.isShareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void shareImageToWx() {
        Bitmap bitmap = mediaMessage.bitmap;
        // The full-size bitmap goes into the image object, and the scaled copy only into the
        // thumbnail.
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE_WIDTH,
                THUMB_SIZE_HEIGHT, true);
        // Recycle only after createScaledBitmap has read the pixels, and only when it returned a
        // new bitmap (one already of thumbnail size comes back as is); once recycled,
        // mediaMessage.bitmap cannot be drawn or reused.
        if (thumbBmp != bitmap) bitmap.recycle();
        msg.thumbData = BitmapUtil.bitmapToByte(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mediaMessage.isShareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void shareWebpageToWx() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mediaMessage.shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mediaMessage.shareTitle;
        msg.description = mediaMessage.shareContent;
        // The webpage thumbnail is taken as ready bytes from the message, with no scaling here.
        msg.thumbData = mediaMessage.thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mediaMessage.isShareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Builds a tag for the request from the type prefix and the current milliseconds, for example
     * "img" and 1234 give "img1234"; a null type gives just "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

}

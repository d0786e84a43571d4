/*
 * Shares one MediaMessage to Weibo through the Weibo share SDK, doing all of its work in the
 * constructor. With a non-null message it creates the API object and shows a toast if the Weibo
 * app isn't installed; otherwise it registers the app and sends the message. sendSingleMessage
 * picks a text, image or web-page object by shareType and sends it in a
 * SendMultiMessageToWeiboRequest. The three builder methods read only the stored message and
 * activity.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenix.android.domain.MediaMessage;
import com.melvenix.client.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class SharedToWeibo {

    private static final String WEIBO_KEY = "YOUR_WEIBO_APP_KEY";

    private Activity activity;

    private MediaMessage mediaMessage;

    /**
     * A null mediaMessage does nothing at all: no toast and no API object.
     */
    public SharedToWeibo(Activity activity, MediaMessage mediaMessage) {
        this.activity = activity;
        this.mediaMessage = mediaMessage;
        if (this.mediaMessage != null) {
            // The mWeiboShareAPI field initializer further down runs before this constructor body,
            // since Java runs field initializers first, so this assignment is not reset to null.
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, WEIBO_KEY);

            if (!mWeiboShareAPI.isWeiboAppInstalled()) {
                ToastUtils.showMessage(
                        com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx(),
                        activity.getString(R.string.toast_51));
            } else {
                mWeiboShareAPI.registerApp();
                sendSingleMessage();
            }
        }
    }

    // / 微博 Weibo.com 的 API 接口对象
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * 单条微博分享
     */
    private void sendSingleMessage() {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // shareType 1, 2 and 3 pick text, image and web page; any other value returns before a
        // request is built, so nothing is sent.
        switch (mediaMessage.shareType) {
            case 1: // 文本
                weiboMessage.mediaObject = getTextObj();
                break;

            case 2: // 图片
                weiboMessage.mediaObject = getImageObj();
                break;

            case 3: // 网页
                weiboMessage.mediaObject = getWebpageObj();
                break;

            default:
                return;
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(activity, request);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // The message itself builds the text, and is passed in again as the argument.
        textObject.text = mediaMessage.getContentWithUrl(mediaMessage);
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // 设置图片
        imageObject.setImageObject(mediaMessage.bitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID becomes the object's identify value on each call.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mediaMessage.shareTitle;
        mediaObject.description = mediaMessage.shareContent;

        // 设置缩略图，没有缩略图数据时使用应用图标
        Bitmap bitmap;
        if (mediaMessage.thumbData != null && mediaMessage.thumbData.length > 0) {
            // decodeByteArray returns null for bytes it can't decode, so non-empty but undecodable
            // thumbData gives a null thumbnail rather than the app icon.
            bitmap = BitmapFactory.decodeByteArray(mediaMessage.thumbData, 0, mediaMessage.thumbData.length);
        } else {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon_square);
        }
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = mediaMessage.shareUrl;
        // shareContent fills both description and defaultText.
        mediaObject.defaultText = mediaMessage.shareContent;
        return mediaObject;
    }

}

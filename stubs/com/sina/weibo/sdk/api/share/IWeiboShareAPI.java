// Stand-in for the Weibo SDK (com.sina.weibo.sdk, plain): no Weibo here, so nothing is sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean sendRequest(Activity activity, BaseRequest request);
}

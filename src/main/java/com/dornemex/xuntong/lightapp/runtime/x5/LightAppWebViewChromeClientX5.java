package com.dornemex.xuntong.lightapp.runtime.x5;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Chrome client of a light-app page on the X5 WebView: shows a page's video full screen over
 * the activity; the page screen overrides the file choosers.
 */
public class LightAppWebViewChromeClientX5 extends WebChromeClient {

    protected final LightAppActivity activity;
    private View videoView;
    private IX5WebChromeClient.CustomViewCallback videoCallback;

    public LightAppWebViewChromeClientX5(LightAppActivity activity) {
        this.activity = activity;
    }

    public View getVideoView() {
        return videoView;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(videoView);
        videoView = null;
        if (videoCallback != null) {
            videoCallback.onCustomViewHidden();
            videoCallback = null;
        }
    }

    /**
     * Without a chooser the request is answered empty so the page does not wait.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}

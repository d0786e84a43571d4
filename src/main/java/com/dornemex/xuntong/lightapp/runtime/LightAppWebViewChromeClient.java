package com.dornemex.xuntong.lightapp.runtime;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Chrome client of a light-app page on the system WebView: shows a page's video full screen over
 * the activity, and offers the old openFileChooser entry points that the page screen overrides.
 */
public class LightAppWebViewChromeClient extends WebChromeClient {

    protected final LightAppActivity activity;
    private View videoView;
    private CustomViewCallback videoCallback;

    public LightAppWebViewChromeClient(LightAppActivity activity) {
        this.activity = activity;
    }

    public View getVideoView() {
        return videoView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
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

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooser(uploadFile, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile);
    }

    /**
     * Without a chooser the request is answered empty so the page does not wait.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        uploadFile.onReceiveValue(null);
    }
}

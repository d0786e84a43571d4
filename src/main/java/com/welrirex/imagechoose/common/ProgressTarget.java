/*
 * Wraps another Glide Target, forwards every lifecycle call to it, and adds download progress for
 * the current model. When a load starts, it registers itself with DispatchingProgressListener
 * under toUrlString(model) and reports "connecting". When the load succeeds, fails or is cleared,
 * it stops listening, calls onDelivered, forgets the url, and only then forwards the call.
 * onProgress sorts each report into connecting, downloading or downloaded for the subclass. The
 * model must be set before the load starts, because the registration key is derived from it.
 */
package com.welrirex.imagechoose.common;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * Wraps a Glide target and reports the download progress of its model's url (as passed through
 * DispatchingProgressListener) to the subclass while the load runs.
 */
public abstract class ProgressTarget<T, Z> implements Target<Z>, UIProgressListener {
    private final Target<Z> target;
    private T model;
    /**
     * Starts true, so reports that come before onLoadStarted, or after a load ends, are ignored.
     */
    private boolean ignoreProgress = true;

    public ProgressTarget(Target<Z> target) {
        this.target = target;
    }

    public final T getModel() {
        return model;
    }

    public final void setModel(T model) {
        // Clearing first makes Glide call onLoadCleared, so cleanup forgets the old model's url
        // before the model is replaced.
        Glide.clear(this);
        this.model = model;
    }

    protected String toUrlString(T model) {
        return String.valueOf(model);
    }

    @Override
    public float getGranualityPercentage() {
        // One percent steps give at most about a hundred downloading reports per url, plus the
        // final one.
        return 1.0f;
    }

    @Override
    public void onProgress(long bytesRead, long expectedLength) {
        if (ignoreProgress) {
            return;
        }
        // Long.MAX_VALUE is the length that start() passes by itself, before any byte is read, to
        // signal connecting.
        if (expectedLength == Long.MAX_VALUE) {
            onConnecting();
        } else if (bytesRead == expectedLength) {
            onDownloaded();
        } else {
            onDownloading(bytesRead, expectedLength);
        }
    }

    protected abstract void onConnecting();

    protected abstract void onDownloading(long bytesRead, long expectedLength);

    protected abstract void onDownloaded();

    protected abstract void onDelivered();

    private void start() {
        DispatchingProgressListener.expect(toUrlString(model), this);
        ignoreProgress = false;
        // Called directly on the thread that runs onLoadStarted, not through the main-thread
        // handler.
        onProgress(0, Long.MAX_VALUE);
    }

    private void cleanup() {
        ignoreProgress = true;
        // Keeps the loading model, so the url that is forgotten stays the one that was registered
        // even if onDelivered changes the model.
        T current = model;
        onDelivered();
        DispatchingProgressListener.forget(toUrlString(current));
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        target.onLoadStarted(placeholder);
        start();
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
        // Cleanup runs before forwarding, so the subclass has its onDelivered call before the
        // wrapped target shows the resource.
        cleanup();
        target.onResourceReady(resource, animation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        cleanup();
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        cleanup();
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void setRequest(Request request) {
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}

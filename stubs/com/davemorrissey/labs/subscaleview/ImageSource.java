// Stand-in for SubsamplingScaleImageView (com.davemorrissey.labs.subscaleview, real; the modified copy with setDoubleTapZoomScaleIn/Out): where the image comes from: a file path / URI, or a resource.
package com.davemorrissey.labs.subscaleview;

import android.net.Uri;

public final class ImageSource {
    final Uri uri;
    final int resource;

    private ImageSource(Uri uri, int resource) {
        this.uri = uri;
        this.resource = resource;
    }

    public static ImageSource uri(String uri) {
        return new ImageSource(uri.contains("://") ? Uri.parse(uri) : Uri.fromFile(new java.io.File(uri)), 0);
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, 0);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, resId);
    }
}

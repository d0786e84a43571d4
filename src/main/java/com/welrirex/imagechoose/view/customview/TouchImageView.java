package com.welrirex.imagechoose.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable picture of a preview page; the touch gallery's TouchImageView under the image
 * chooser's name.
 */
public class TouchImageView extends ru.truba.touchgallery.TouchView.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

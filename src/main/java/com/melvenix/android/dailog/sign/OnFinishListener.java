package com.melvenix.android.dailog.sign;

import android.graphics.Bitmap;

import com.kinggrid.iapprevision.iAppRevisionView;

/**
 * Result of a handwriting dialog: the written picture (null when nothing was written), or closed.
 */
public interface OnFinishListener {
    void setOnFinish(iAppRevisionView revision, Bitmap finishBitmap, String signFlag);

    void close();
}

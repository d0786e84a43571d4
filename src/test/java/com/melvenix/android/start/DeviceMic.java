package com.melvenix.android.start;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The host device's microphone and camera (`device mic PATH`, `device camera PATH`, registered in robolectric.properties):
 * a recording that stops holds what it heard or filmed, that file; the device's decoder reads a video's frame as a plain
 * picture (the host decodes no video).
 */
@Implements(MediaRecorder.class)
public class DeviceMic extends ShadowMediaRecorder {
    static volatile File heard;

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try {
            if (heard != null && getOutputPath() != null) Files.copy(heard.toPath(), Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
            if (heard != null && getOutputPath() != null && getVideoSource() == MediaRecorder.VideoSource.CAMERA) {
                ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
                ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
                ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
                Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.DKGRAY);
                ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 500000, frame); // the thumbnail's frame, at half of the video
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As the device's recorder does, a reset while it records stops it first (the recording is kept). */
    @Implementation
    @Override
    protected void reset() {
        if (getState() == STATE_RECORDING) stop();
        super.reset();
    }
}

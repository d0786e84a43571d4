package com.melvenix.android.start;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The host device's microphone (`device mic PATH`, registered in robolectric.properties): a recording that stops holds what it heard, that file. */
@Implements(MediaRecorder.class)
public class DeviceMic extends ShadowMediaRecorder {
    static volatile File heard;

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try {
            if (heard != null && getOutputPath() != null) Files.copy(heard.toPath(), Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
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

package com.melvenix.android.camera.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera, shows its preview on a surface, hands out preview frames and takes
 * pictures. Works with the android.hardware.Camera API.
 */
public final class CameraManager {
    private final Context context;
    private Camera camera;
    private boolean previewing;
    private boolean vertical;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera and shows its preview on the holder's surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("Camera could not be opened", e);
            }
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /** Turns the preview to the activity's orientation: 90 degrees in portrait. */
    public synchronized void setHorizontal(Activity activity) {
        vertical = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (camera != null) {
            camera.setDisplayOrientation(vertical ? 90 : 0);
        }
    }

    /** True when the screen is in portrait, so pictures must be turned by 90 degrees. */
    public synchronized boolean isVertical() {
        return vertical;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Hands the next preview frame (NV21) to the callback. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The size of the preview frames, or null when the camera is closed. */
    public synchronized Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    public synchronized void takePhoto(Context context, Camera.PictureCallback callback) {
        if (camera != null && previewing) {
            camera.takePicture(null, null, callback);
            previewing = false;
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}

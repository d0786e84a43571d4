/*
 * SurfaceView that shows an android.hardware.Camera preview rotated 90 degrees, with an ImageView
 * frame that marks focusing. Surface callbacks start, restart and stop the preview on the holder
 * saved in surfaceCreated. When continuous-picture focus is supported, the frame shrinks while
 * focus moves and grows back when it settles; the front camera shows no frame. changeCamera swaps
 * in another camera and restarts the preview, and resetPreview restarts it on the current camera.
 * Opening and releasing the camera are left to the caller.
 */
package com.melvenix.android.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.melvenix.client.R;

import java.util.List;

public class MobilePhotoCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Degrees passed to setDisplayOrientation.
	 */
	private static final int DISPLAY_ORIENTATION = 90;
	private Camera camera;
	private SurfaceHolder holder;
	private Activity activity;
	private ImageView canvasFrame;
	private boolean useFrontCamera;
	private boolean hasAutoFocus;

	public MobilePhotoCameraPreview(Activity activity, Camera camera, ImageView canvasFrame, boolean useFrontCamera) {
		super(activity);
		this.activity = activity;
		this.camera = camera;
		this.canvasFrame = canvasFrame;
		this.useFrontCamera = useFrontCamera;

		List<String> focusmodes = camera.getParameters().getSupportedFocusModes();
		// True only when the camera lists FOCUS_MODE_CONTINUOUS_PICTURE; a null list gives false.
		hasAutoFocus = focusmodes != null && focusmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		initHolder();
	}

	/**
	 * Sets no camera and registers no surface callback, so no preview starts until changeCamera
	 * supplies a camera.
	 */
	public MobilePhotoCameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initHolder() {
		SurfaceHolder holder = getHolder();
		if (holder != null) {
			// Push-buffer type is needed for camera preview on old Android versions and ignored on
			// newer ones.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.addCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Saved so changeCamera can restart the preview on the same surface.
		this.holder = holder;
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		if (holder.getSurface() == null) {
			return;
		}
		// The preview is stopped before the display is reattached after a size or format change.
		stopPreview();
		startPreview(holder);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startPreview(SurfaceHolder holder) {
		// Every exception is swallowed, so a failed start leaves a blank preview without any
		// report.
		try {
			if (holder != null && holder.getSurface() != null) {
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(DISPLAY_ORIENTATION);
				if (hasAutoFocus && Build.VERSION.SDK_INT > 9) {
					Camera.Parameters params = camera.getParameters();
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					camera.setParameters(params);

					// 前置摄像头清空对焦框，后置摄像头显示对焦框
					if (useFrontCamera) {
						clearFoucusIcon();
					} else {
						canvasFrame.setImageResource(R.drawable.login_img_headpic_bg_normal);
					}

					// setAutoFocusMoveCallback exists only from API 16 (Jelly Bean).
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {

							@Override
							public void onAutoFocusMoving(boolean startFocus, Camera spcamera) {
								if (startFocus) {
									anitionFocusIcon(false);
								} else {
									anitionFocusIcon(true);
								}
							}
						});
					}
				}
				// Starts even when continuous focus is unsupported; only the focus frame handling
				// is skipped.
				camera.startPreview();
			}
		} catch (Exception e) {

		}
	}

	private void stopPreview() {
		try {
			camera.stopPreview();
		} catch (Exception e) {

		}

	}

	public void clearFoucusIcon() {
		canvasFrame.clearAnimation();
		// Resource id 0 removes the image from the frame.
		canvasFrame.setImageResource(0);
	}

	public void changeCamera(Camera camera, boolean useFrontCamera) {
		this.camera = camera;
		this.useFrontCamera = useFrontCamera;

		List<String> focusmodes = camera.getParameters().getSupportedFocusModes();
		hasAutoFocus = focusmodes != null && focusmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

		initHolder();
		// Uses the holder saved in surfaceCreated. If the surface does not exist yet, holder is
		// null and startPreview does nothing; surfaceCreated starts the preview later.
		startPreview(holder);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void resetPreview() {
		// Does not reattach the display or set the focus mode; it relies on the setup already done
		// by startPreview.
		if (hasAutoFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {

				@Override
				public void onAutoFocusMoving(boolean startFocus, Camera spcamera) {
					if (startFocus) {
						anitionFocusIcon(false);
					} else {
						anitionFocusIcon(true);
					}
				}
			});
		}

		camera.startPreview();
	}

	private void anitionFocusIcon(boolean isEnLarge) {
		ScaleAnimation scaleAnimation;
		if (isEnLarge) {
			// Scales about the view centre between half and full size. Over 100 ms with fillAfter,
			// the frame keeps its final size until the next animation.
			scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}
		scaleAnimation.setDuration(100);
		scaleAnimation.setFillAfter(true);
		canvasFrame.startAnimation(scaleAnimation);
	}

}

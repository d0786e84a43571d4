/*
 * Runs a camera preview and decodes its frames on a background thread until a QR code is read,
 * then stops the preview and hands the text on. A picture picked from the album is handed on as a
 * file path instead. onResume opens the camera at once if the surface already exists, or otherwise
 * waits for surfaceCreated, and onPause closes it. mDecoding lets only one frame be decoded at a
 * time, and results come back to the main thread before any field or the camera is touched. The
 * result handler may ask for a rescan, which restarts the preview.
 */
package com.google.zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.camera.BeepManager;
import com.melvenix.android.camera.FinishListener;
import com.melvenix.android.camera.InactivityTimer;
import com.melvenix.android.camera.core.CameraManager;
import com.melvenix.client.R;
import com.welrirex.imagechoose.util.UriUtils;

import java.io.IOException;

/**
 * The QR scanner: shows the camera preview under the scan frame and reads the frames with zxing
 * until a code is found, or reads a picture picked from the album. What the code asks for is done
 * by ScanSuccessUtil (operation 2, or 3 for a picture); a light app that started the scanner with
 * intent_is_from_type_key=is_from_lightapp gets the text back as qrcode_string_data.
 */
public class QrCodeCameraPreviewActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String INTENT_IS_FROM_TYPE_KEY = "intent_is_from_type_key";
    private static final int REQUEST_ALBUM = 1;

    /**
     * Decoding threads post back through this handler, so camera calls and mDecoding are touched
     * only on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CameraManager mCameraManager;
    private BeepManager mBeepManager;
    private InactivityTimer mInactivityTimer;
    private String mIsFromType;
    private boolean mHasSurface;
    /**
     * True while a frame is being decoded; later frames are dropped until it is cleared.
     */
    private boolean mDecoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_camera_preview);
        mIsFromType = getIntent().getStringExtra(INTENT_IS_FROM_TYPE_KEY);
        mBeepManager = new BeepManager(this);
        mInactivityTimer = new InactivityTimer(this);
        findViewById(R.id.qr_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.qr_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, REQUEST_ALBUM);
                } catch (Exception e) {
                    // Starting the picker fails when no app can pick images, and the user gets a
                    // toast instead.
                    Toast.makeText(QrCodeCameraPreviewActivity.this, R.string.qr_no_album, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is made on every resume, after onPause closed the previous one's driver.
        mCameraManager = new CameraManager(getApplication());
        mBeepManager.updatePrefs();
        mInactivityTimer.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.qr_preview_view)).getHolder();
        // When the surface still exists the camera opens now; otherwise surfaceCreated opens it
        // once the surface is ready.
        if (mHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        mInactivityTimer.onPause();
        mBeepManager.close();
        mCameraManager.stopPreview();
        mCameraManager.closeDriver();
        // The callback is removed only while waiting for a surface. When a surface exists the
        // callback stays, so surfaceDestroyed can still clear mHasSurface.
        if (!mHasSurface) {
            ((SurfaceView) findViewById(R.id.qr_preview_view)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mInactivityTimer.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        // A second open is skipped, since both onResume and surfaceCreated can lead here.
        if (mCameraManager.isOpen()) {
            return;
        }
        try {
            mCameraManager.openDriver(holder);
            mCameraManager.setHorizontal(this);
            mCameraManager.startPreview();
            restartScan();
        } catch (IOException | RuntimeException e) {
            // Any failure to open or start the camera shows an error dialog, and both its button
            // and cancelling it go to FinishListener.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.qr_camera_error)
                    .setPositiveButton(android.R.string.ok, new FinishListener(this))
                    .setOnCancelListener(new FinishListener(this))
                    .show();
        }
    }

    /** Starts the preview again and waits for the next frame to read. */
    private void restartScan() {
        // Clearing the flag first lets the next requested frame be decoded.
        mDecoding = false;
        mCameraManager.startPreview();
        mCameraManager.requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = mCameraManager.getPreviewSize();
        // Frames that arrive while another is being decoded, or before the preview size is known,
        // are ignored.
        if (data == null || size == null || mDecoding) {
            return;
        }
        mDecoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the centre square of the frame, where the scan frame is shown.
                int side = Math.min(size.width, size.height) * 3 / 5;
                String text = null;
                try {
                    text = QrCodeTaskManager.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                            (size.width - side) / 2, (size.height - side) / 2, side, side, false));
                } catch (IllegalArgumentException e) {
                    // A frame of another size than the preview size: wait for the next one.
                }
                final String result = text;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped once the activity is finishing or the camera has
                        // been closed, as onPause does.
                        if (isFinishing() || !mCameraManager.isOpen()) {
                            return;
                        }
                        // No code was found in this frame, so the flag is cleared and another
                        // frame is requested.
                        if (result == null) {
                            mDecoding = false;
                            mCameraManager.requestPreviewFrame(QrCodeCameraPreviewActivity.this);
                        } else {
                            mInactivityTimer.onActivity();
                            mBeepManager.playBeepSoundAndVibrate();
                            // The preview stops while the result is handled, and restartScan
                            // starts it again.
                            mCameraManager.stopPreview();
                            handleResult(2, result);
                        }
                    }
                });
            }
        }).start();
    }

    /** Operation 2 handles a scanned text, 3 the picture file at data. */
    private void handleResult(int type, String data) {
        // The operation object chosen by type and source does the work and calls back when the
        // user should scan again or when parsing failed.
        QrCodeTaskManager.getCurrentOperType(this, type, data, mIsFromType).startOperateQrCode(new IQrCodeResultCallBack() {
            @Override
            public void onResultSuccess(int id, Object result) {
            }

            @Override
            public void onRescanCode() {
                // After onPause has closed the camera a rescan request is ignored, and scanning
                // starts again from onResume.
                if (mCameraManager.isOpen()) {
                    restartScan();
                }
            }

            @Override
            public void onResultFail(String desc) {
                Toast.makeText(QrCodeCameraPreviewActivity.this, R.string.qr_parse_error, Toast.LENGTH_SHORT).show();
                onRescanCode();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A picked image whose URI gives no file path is ignored without a message.
            String path = UriUtils.getPath(this, data.getData().toString());
            if (path != null) {
                handleResult(3, path);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second open when the surface is reported more than once.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface instead of using this one.
        mHasSurface = false;
    }
}

/*
 * Shows a live camera preview with a card-shaped crop frame, takes or picks one picture of a
 * business card, crops it to that frame and hands it to one of two recognition paths chosen by an
 * intent extra. Static start methods put the recognition mode and caller kind into the intent;
 * onCreate reads them, onResume opens the camera once the preview surface exists, and pauseCapture
 * releases it. A picture arrives through takeCardPhoto or, for an album pick, onActivityResult,
 * and in API mode ends in recognizeByAPI, which starts a network request and a progress animation
 * together. On success both report to jump2AddExtFriendByCardActivity, which acts only on its
 * second call, so the result is used once the response and the animation have both finished.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.camera.AmbientLightManager;
import com.melvenix.android.camera.BeepManager;
import com.melvenix.android.camera.FinishListener;
import com.melvenix.android.camera.InactivityTimer;
import com.melvenix.android.camera.core.CameraManager;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.ViewfinderView;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.MyContactInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetInfoByJPGRequest;
import com.galvonex.utils.BitmapUtil;
import com.galvonex.utils.DeviceIDManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Registered as its own SurfaceHolder.Callback so camera start can wait for the preview surface;
 * hasSurface records whether that surface currently exists.
 */
public class CameraCaptureCardActivity extends MelveNixFragmentActivity implements
        SurfaceHolder.Callback {

    private static final String TAG = CameraCaptureCardActivity.class
            .getSimpleName();

    /**
     * Result extra keys: FROM_JS callers read INFO_CARD_JSON_DATA, FROM_EDIT callers read
     * TAG_IMG_PATH, and TAG_CONTACT_INFO goes to the add-contact screen.
     */
    public static final String INFO_CARD_JSON_DATA = "INFO_CARD_JSON_DATA";
    public static final String TAG_CONTACT_INFO = "tag_contact_info";
    public static final String TAG_IMG_PATH = "tag_img_path";

    /**
     * Intent extra choosing the recognition path; onCreate falls back to API_RECOGNIZE_TYPE when
     * it is absent, so only the startSDK* methods select SDK mode.
     */
    private static final String RECOGNIZE_TYPE = "recognize_type";

    private static final int SDK_RECOGNIZE_TYPE = 1;
    private static final int API_RECOGNIZE_TYPE = 2;

    private static final String FROM_TYPE = "from_type";

    /**
     * Caller kinds read by jump2AddExtFriendByCardActivity to decide what result, if any, to
     * return; an absent extra means FROM_RECOGNIZE_TO_ADD.
     */
    public static final int FROM_JS = 300;
    public static final int FROM_RECOGNIZE_TO_ADD = 301;
    public static final int FROM_EDIT = 302;
    public static final int FROM_CRM_ADD_CLIENT = 303;

    private static final String TITLE_BAR_NAME = "title_bar_name";

    /**
     * Request code for the album picker; onActivityResult ignores every other code.
     */
    private static final int REQ_CODE_GET_PHOTO = 1;

    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;
    private ImageView btnShot;
    private int recognizeType;
    private int fromType = FROM_RECOGNIZE_TO_ADD;
    private String imgCutPath;
    /**
     * Set by the first of the two calls to jump2AddExtFriendByCardActivity, so the second call
     * sees it true and acts.
     */
    private boolean isPrepared = false;
    /**
     * Filled by a successful API response and read only once both the response and the animation
     * have reported.
     */
    private MyContactInfo contactInfo;

    private SurfaceView surfaceView;

    /**
     * Request code -1 makes startActivityForResult behave like startActivity, so no result comes
     * back to the caller.
     */
    public static void startSDK(Activity activity) {
        startSDKForResult(activity, -1, FROM_RECOGNIZE_TO_ADD, null);
    }

    public static void startSDKForResult(Activity activity, int reqCode,
                                         String titlebarName) {
        startSDKForResult(activity, reqCode, FROM_RECOGNIZE_TO_ADD,
                titlebarName);
    }

    public static void startSDKForResult(Activity activity, int reqCode,
                                         int fromType) {
        startSDKForResult(activity, reqCode, fromType, null);
    }

    /**
     * The other startSDK* overloads funnel here; the title extra is added only when the name is
     * non-null and not blank, so onCreate keeps the default title otherwise.
     */
    public static void startSDKForResult(Activity activity, int reqCode,
                                         int fromType, String titlebarName) {
        Intent intent = new Intent(activity, CameraCaptureCardActivity.class);
        intent.putExtra(RECOGNIZE_TYPE, SDK_RECOGNIZE_TYPE);
        intent.putExtra(FROM_TYPE, fromType);
        if (titlebarName != null && !StringUtils.isStickBlank(titlebarName)) {
            intent.putExtra(TITLE_BAR_NAME, titlebarName);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Same as the general form with FROM_JS and no title, so the result carries
     * INFO_CARD_JSON_DATA.
     */
    public static void startSDKForJSResponse(Activity activity,
                                             int reqCodeGetCardInfo) {
        Intent intent = new Intent(activity, CameraCaptureCardActivity.class);
        intent.putExtra(RECOGNIZE_TYPE, SDK_RECOGNIZE_TYPE);
        intent.putExtra(FROM_TYPE, FROM_JS);
        activity.startActivityForResult(intent, reqCodeGetCardInfo);
    }

    /**
     * Uses startActivity, so an API-mode session returns no result; with fromType at its default
     * the outcome is the add-contact screen or finishing.
     */
    public static void startAPI(Context context) {
        Intent intent = new Intent(context, CameraCaptureCardActivity.class);
        intent.putExtra(RECOGNIZE_TYPE, API_RECOGNIZE_TYPE);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera_capture_card);
        initActionBar(this);
        // With no extras at all the activity runs API recognition and leads to the add-contact
        // form.
        recognizeType = getIntent()
                .getIntExtra(RECOGNIZE_TYPE, API_RECOGNIZE_TYPE);
        fromType = getIntent().getIntExtra(FROM_TYPE,
                FROM_RECOGNIZE_TO_ADD);
        String titleBarName = getIntent().getStringExtra(TITLE_BAR_NAME);
        if (!StringUtils.isStickBlank(titleBarName)) {
            mTitleBar.setTopTitle(titleBarName);
        }
        // surfaceCreated sets this, and onResume uses it to choose between opening the camera now
        // and waiting for the callback.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);

        btnShot = (ImageView) findViewById(R.id.btn_capture);
        btnShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeCardPhoto();
            }
        });

        // Must run after btnShot is found, since it measures that button.
        initBizCardCropView();
    }

    /**
     * Tells the viewfinder how much screen the title bar and capture button take, using their
     * natural heights because onCreate runs before the first layout. A size-0 UNSPECIFIED spec
     * lets each view report the height it wants; for example a 56 px title bar and a 72 px button
     * with a 24 px bottom margin pass 56 and 96 to setMerger.
     */
    public void initBizCardCropView() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        btnShot.measure(w, h);
        // The cast needs the button's parent to be a RelativeLayout; the bottom margin counts
        // toward the space below the frame.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnShot
                .getLayoutParams();
        int bottom = btnShot.getMeasuredHeight() + lp.bottomMargin;

        mTitleBar.measure(w, h);
        int height = mTitleBar.getMeasuredHeight();
        viewfinderView.setMerger(height, bottom);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(R.string.business_card_recognize);
        mTitleBar.setRightBtnText(R.string.album);
        mTitleBar.setTitleBgColorAndStyle(R.color.camera_title, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setLeftBtnText(R.string.cancel);

        // Opening the album releases the camera first, and onResume reopens it when this activity
        // comes back; the picker gets max 1 and two hide flags.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseCapture();
                Intent intent = new Intent();
                intent.setClass(CameraCaptureCardActivity.this,
                        MultiImageChooseActivity.class);
                intent.putExtra("max", 1);
                intent.putExtra("bottombarhide", true);
                intent.putExtra("titlebarhide", true);
                startActivityForResult(intent, REQ_CODE_GET_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing here, and the camera comes back through onResume.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_GET_PHOTO) {
                List<ImageUrl> urls = null;
                String path = "";
                // The loop keeps the last entry's original path; an empty list leaves path as "",
                // which in API mode fails the exists check and shows the error toast.
                urls = (List<ImageUrl>) data.getExtras().get("result");
                for (ImageUrl url : urls) {
                    path = url.getOriginalUrl();
                }
                if (recognizeType == API_RECOGNIZE_TYPE) {
                    File file = new File(path);
                    if (file.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(path);
                        // A wider-than-tall picture is turned 90 degrees, e.g. 4000x3000 becomes
                        // 3000x4000, and is then scaled to the crop rect's width and height
                        // truncated to ints.
                        if (bm.getWidth() > bm.getHeight()) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                                    bm.getHeight(), matrix, true);
                        }
                        Bitmap resizedBm = Bitmap.createScaledBitmap(bm,
                                (int) viewfinderView.getCropRect().width(),
                                (int) viewfinderView.getCropRect().height(), true);
                        recognizeByAPI(resizedBm);
                    } else {
                        ToastUtils.showMessage(CameraCaptureCardActivity.this,
                                R.string.recognize_error);
                    }
                } else {
                    // The two-argument form is called with false here, whereas a camera capture
                    // goes through the one-argument form, which passes true.
                    recognizeBySDK(path, false);
                }
            }
        }
    }

    /**
     * Returns a timestamped path under the public Pictures/BusinessCard folder without creating
     * the file, or null when the folder is missing and cannot be made. Names have one-second
     * resolution, so two captures in the same second get the same path and the later write
     * replaces the earlier file.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "BusinessCard");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("BusinessCard", "Failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * Hides and disables the button first so only one capture is in flight, then asks the camera
     * for a picture from a worker thread.
     */
    private void takeCardPhoto() {
        btnShot.setClickable(false);
        btnShot.setVisibility(View.GONE);
        new Thread(new Runnable() {

            @Override
            public void run() {
                cameraManager.takePhoto(CameraCaptureCardActivity.this,
                        new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data,
                                                       Camera camera) {
                                // The preview is stopped so the screen holds still while the
                                // picture is processed and recognized.
                                cameraManager.stopPreview();
                                Bitmap bitmap = BitmapFactory.decodeByteArray(
                                        data, 0, data.length);
                                // In vertical mode the decoded picture is turned 90 degrees,
                                // swapping its width and height before scaling.
                                if (cameraManager.isVertical()) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(90);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                            bitmap.getWidth(),
                                            bitmap.getHeight(), matrix, true);
                                }
                                // Scaling to the preview surface's size puts the picture in the
                                // surface's pixel units, which lets the viewfinder's crop rect be
                                // cut straight out of it.
                                Bitmap resizedBmp = Bitmap.createScaledBitmap(
                                        bitmap, surfaceView.getWidth(),
                                        surfaceView.getHeight(), true);
                                RectF rect = viewfinderView.getCropRect();
                                Rect r = new Rect();
                                // round snaps each edge to the nearest int, e.g. (40.4, 200.6,
                                // 680.5, 600.2) becomes (40, 201, 681, 600), a 641 by 399 crop;
                                // createBitmap throws if that rect reaches past the scaled bitmap.
                                rect.round(r);
                                Bitmap bmp = Bitmap.createBitmap(resizedBmp,
                                        r.left, r.top, r.width(), r.height());
                                // A null return, when the directory cannot be made, makes the
                                // stream open throw; that is only logged here, and API mode goes
                                // on to recognize the bitmap, while SDK mode reports an error.
                                File pictureFile = getOutputMediaFile();

                                FileOutputStream fileOut = null;
                                try {
                                    fileOut = new FileOutputStream(pictureFile);
                                    // Quality 100 saves the crop at full JPEG quality; the API
                                    // path compresses its own copy later.
                                    bmp.compress(Bitmap.CompressFormat.JPEG,
                                            100, fileOut);
                                } catch (Exception e) {
                                    Log.d(TAG,
                                            "Error accessing file: "
                                                    + e.getMessage());
                                } finally {
                                    // Close failures are swallowed so the recognition step below
                                    // still runs.
                                    if (fileOut != null) {
                                        try {
                                            fileOut.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                                // API mode sends the in-memory crop and does not depend on the
                                // file write; SDK mode needs the saved path.
                                if (recognizeType == API_RECOGNIZE_TYPE) {
                                    recognizeByAPI(bmp);
                                } else if (pictureFile == null) {
                                    ToastUtils.showMessage(CameraCaptureCardActivity.this,
                                            R.string.recognize_error);
                                    finish();
                                } else {
                                    recognizeBySDK(pictureFile.getPath());
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * Deletes only a regular file at the path; a missing path or a directory is left alone, and
     * the result of delete is not checked.
     */
    private void deleteTokenPhoto(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Called once by the API success callback and once when the loading animation ends; the first
     * call only sets isPrepared, the second picks the result by fromType and then finishes.
     */
    private void jump2AddExtFriendByCardActivity() {
        if (isPrepared) {
            Intent intent = null;
            // Callers from FROM_RECOGNIZE_TO_ADD (who get the add form) or FROM_CRM_ADD_CLIENT get no
            // result intent, so they see whatever result was set before, if any.
            switch (fromType) {
                case FROM_JS:
                    intent = new Intent();
                    String jsJson = "";
                    intent.putExtra(INFO_CARD_JSON_DATA, jsJson);
                    setResult(RESULT_OK, intent);
                    break;
                case FROM_EDIT:
                    intent = new Intent();
                    intent.putExtra(TAG_IMG_PATH, imgCutPath);
                    setResult(RESULT_OK, intent);
                    break;
                case FROM_RECOGNIZE_TO_ADD:
                    // the card's fields fill the form that adds the external contact
                    if (contactInfo != null) {
                        // Name and cell phone are copied into a PhonePeople, and the full contact
                        // info is passed alongside it.
                        PhonePeople people = new PhonePeople();
                        people.setName(contactInfo.getName());
                        people.setNumber(contactInfo.getCellPhone());
                        startActivity(new Intent(this, ExtraFriendAddRemarksActivity.class)
                                .putExtra("intent_phone_people", people).putExtra(TAG_CONTACT_INFO, contactInfo));
                    }
                    break;
            }
            // Reached for every fromType, including ones with no case, which leave the activity
            // without setting a result here.
            finish();
        } else {
            isPrepared = true;
        }
    }

    /**
     * Passes true for isDeletePic; used for camera captures, whose files this activity wrote.
     */
    private void recognizeBySDK(String path) {
        recognizeBySDK(path, true);
    }


    private void recognizeBySDK(String path, boolean isDeletePic) {
    }

    /**
     * Sends the crop for recognition and right after starts the progress animation with the same
     * bitmap, so both run at once. The upload is passed through compressImageTo100k and then
     * Base64-encoded, and the device id goes in as the PIN. onSuccess stores the response before
     * calling jump2AddExtFriendByCardActivity, so contactInfo is set whichever of the two reports
     * last.
     */
    private void recognizeByAPI(Bitmap bitmap) {
        GetInfoByJPGRequest request = new GetInfoByJPGRequest(
                new Response.Listener<MyContactInfo>() {
                    // Failure finishes the activity; a read card waits for the loading animation too.
                    @Override
                    protected void onSuccess(MyContactInfo response) {
                        contactInfo = response;
                        jump2AddExtFriendByCardActivity();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtils.showMessage(
                                CameraCaptureCardActivity.this,
                                R.string.recognize_error);
                        finish();
                    }
                });
        request.setImgDataB64(BitmapUtil.bitmapToBase64(BitmapUtil
                .compressImageTo100k(bitmap)));
        request.setPIN(DeviceIDManager.getInstance().getDeviceId());
        request.setLang("7");
        request.setJson("1");
        NetManager.getInstance().sendRequest(request);
        showLoadingPictureAnimation(bitmap);
    }

    /**
     * The callback fires when the viewfinder's progress ends and is one of the two calls
     * jump2AddExtFriendByCardActivity waits for; the bitmap is handed to the viewfinder as the
     * picture to show.
     */
    private void showLoadingPictureAnimation(Bitmap bitmap) {
        viewfinderView.startProgressing(new ViewfinderView.ProgressCallback() {

            @Override
            public void onProgressFinish() {
                jump2AddExtFriendByCardActivity();
            }
        });
        viewfinderView.setResultBitmap(bitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh CameraManager is made on every resume because pauseCapture closed the previous
        // one's driver; ambientLightManager is restarted with the new instance.
        cameraManager = new CameraManager(getApplication());
        beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause the camera opens now; otherwise surfaceCreated opens
        // it once the surface is ready.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        pauseCapture();
        super.onPause();
    }

    /**
     * Shared by onPause and the album button; stops the timer, light sensing and sound, stops the
     * preview and closes the camera. When no surface exists yet the callback is removed, so a late
     * surfaceCreated cannot open the camera while paused.
     */
    private void pauseCapture() {
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the timer is shut down here; the camera was already closed in onPause.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Volume keys switch the torch off (down) or on (up) and are consumed, so the volume does not
     * change; back finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setTorch(false);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * A null holder is only logged here; initCamera then throws IllegalStateException for it. The
     * hasSurface check keeps a repeated callback from opening the camera twice.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG,
                    "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface instead of using a destroyed one.
        hasSurface = false;
    }

    /**
     * Size changes are ignored; the camera is set up once per surface in surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * Opens the camera on the given surface, sets its orientation and starts the preview,
     * returning early if the camera is already open. An IOException or RuntimeException from any
     * of these steps shows the error dialog.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG,
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Starting the preview can also throw a RuntimeException.
            cameraManager.setHorizontal(this);
            cameraManager.startPreview();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    /**
     * Both the OK button and cancelling the dialog go to a FinishListener built with this
     * activity.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(com.wang.avi.R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.btn_dialog_ok, new FinishListener(
                this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }
}

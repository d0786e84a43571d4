/*
 * Wraps the legacy android.hardware.Camera and MediaRecorder to preview, switch between cameras,
 * toggle the torch, autofocus and record clips of up to one minute. Callers set the SurfaceView
 * and its holder, then call initCameraNums and initCamera (or a change2 method) to open a camera.
 * A SET_DISPLAY_ORIENTATION message posted through surfaceHandler then configures picture and
 * preview sizes and starts the preview on that holder. An orientation listener keeps
 * outputOrientation in step with how the device is held, and that value feeds both the photo
 * rotation and the recorder's orientation hint. stopVideoRecording releases the recorder, closes
 * the camera and stops the listener, in that order.
 */
package com.melvenix.android.domain;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.Utils;

import java.util.Iterator;
import java.util.List;

/**
 * 录制视频公用类
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class VideoRecorder {
	
	/**
	 * The no-argument Handler constructor binds this handler to the Looper of the thread that
	 * builds the VideoRecorder, so camera configuration runs later, as a queued message on that
	 * thread.
	 */
	public class SetCameraOrientationHandler extends Handler {

		/**
		 * Only queues the work, so callers such as changeCamera return before the new camera is
		 * configured and previewing.
		 */
		public void setDisplayOrientation(int surfaceViewWidth) {
			Message msg = new Message();
			msg.what = SET_DISPLAY_ORIENTATION;
			msg.obj = surfaceViewWidth;
			sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SET_DISPLAY_ORIENTATION: {
					// A message queued before closeCamera ran finds camera null and does nothing;
					// mSurfaceHolder must already have been set through setSurfaceHolder, or this
					// check itself throws.
					if (mSurfaceHolder.getSurface() == null || camera == null) {
						// preview surface does not exist
						return;
					}
	
					Camera.Parameters myParam = null;
					try {
						myParam = getCameraParameters();
					} catch (Exception e) {
						// A camera whose parameters cannot be read also stops receiving rotation
						// updates from the orientation listener.
						disableOrientationListener();
						return;
					}
					myParam.setPictureFormat(ImageFormat.JPEG);
	
					// Uses the last rotation computed by the orientation listener, or 90 if the
					// listener has not reported a change yet.
					myParam.setRotation(outputOrientation);
	
					try {
						// These calls fill the cached size arrays for the current facing; their
						// return values are ignored and the fields are read below. If either
						// throws, the break skips setParameters and the preview start.
						getBestPreviewSize();
						getCameraPictureSize();
					} catch (Exception e1) {
						break;
					}
	
					// The picture size is always applied, but the preview size only when a 4:3
					// preview size was found (both entries non-zero); otherwise the camera keeps
					// its own default preview size.
					if(isForegroundCamera){
						myParam.setPictureSize(bestForPictureSize[0], bestForPictureSize[1]);
						if (bestForPreviewSize[0] > 0 && bestForPreviewSize[1] > 0) {
							myParam.setPreviewSize(bestForPreviewSize[0], bestForPreviewSize[1]);
						}
					} else {
						myParam.setPictureSize(bestPictureSize[0], bestPictureSize[1]);
						if (bestPreviewSize[0] > 0 && bestPreviewSize[1] > 0) {
							myParam.setPreviewSize(bestPreviewSize[0], bestPreviewSize[1]);
						}
					}
					// Parameters must be applied before the preview display is attached and the
					// preview started.
					camera.setParameters(myParam);
					try {
						// The preview is always shown rotated 90 degrees for portrait, independent
						// of outputOrientation.
						camera.setDisplayOrientation(90); // 垂直显示
						
						camera.setPreviewDisplay(mSurfaceHolder);
						camera.startPreview();
					} catch (Throwable e) {
						// Releasing the camera on any failure lets a later initCamera or change2
						// call open it again.
						closeCamera();
						e.printStackTrace();
					}
					
					break;
				}
			}
		}
		
	}
	
	private static final int SET_DISPLAY_ORIENTATION = 4386;
    private static final String TAG = "VIDEO_RECORDING";
    
    private Camera camera;
    private MediaRecorder mMediaRecorder;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    private String outVideoPath;
    /**
     * 60000 ms caps each recording at 60 seconds; the bit rate is 1.8 Mbit/s.
     */
    private final int maxDurationInMs = 60000;
    private final int videoEncodingBitRate = 1800000;
    private final int videoFramesPerSecond = 30;
    /**
     * Size caches for the back camera (best*) and the front camera (bestFor*). Each is filled
     * once, on first request, and never cleared, so it is reused even after the camera is
     * reopened.
     */
    private int[] bestPreviewSize;
    private int[] bestPictureSize;
    private int[] bestForPreviewSize;
    private int[] bestForPictureSize;
    private int surfaceViewWidth;
    /**
     * Public so that callers can post the display-orientation message after the surface is ready.
     */
    public SetCameraOrientationHandler surfaceHandler = new SetCameraOrientationHandler();
    private OrientationEventListener orientationEventListener;
    // 当前采用的camera
    private int cameraCurrentId = 0;
    // 当前存在的camera数量
    private int cameraNum = 0;
    // 是否使用前置camera
    private boolean isForegroundCamera = false;
    // 是否存在闪光灯管
    private boolean hasFlash = false;
    /**
     * Rotation in degrees applied to photos and used to derive the front camera's recording hint;
     * the orientation listener updates it.
     */
    private int outputOrientation = 90; // 默认录像角度 video recording orientation (0, 90, 180 or 270 degrees)
    
    public interface FocusResultCallback {
        void onFocusResult(boolean result);
    }
    
	public static class PhotoTakeCallback {
		public void onPhotoTaken(String photoPath) {
		}
	}
    
    /**
     * 设置视频保存路径
     * 
     */
    public String setOutVideoPath() {
        // Must run before startVideoRecording, which passes outVideoPath to the recorder as its
        // output file.
        outVideoPath = FileUtils.ATTACHMENT_PATH + Utils.getVideoFileName();
        return outVideoPath;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    /**
     * setSurfaceView must be called first. PUSH_BUFFERS is the surface type old Android versions
     * need for camera preview; newer versions ignore it.
     */
    public void setSurfaceHolder(SurfaceHolder.Callback callback) {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(callback);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    public void setSurfaceViewWidth(int surfaceViewWidth) {
        this.surfaceViewWidth = surfaceViewWidth;
    }
    
    /**
     * Counts the cameras and selects the highest-indexed back-facing one. For example, with 0 =
     * back and 1 = front, cameraCurrentId becomes 0. With no back camera the previous id is kept,
     * and if an Error is thrown the previous count is returned.
     */
    public int initCameraNums(){
        try{
        	cameraNum = Camera.getNumberOfCameras();
        	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();  
        	for(int i=0; i< cameraNum; i++){
        		Camera.getCameraInfo(i, cameraInfo);
        		if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
        			cameraCurrentId = i;
        		}
        	}
        	
        }catch(Error e){
                e.printStackTrace();
        }
        return cameraNum;
    }
    public boolean hasFlash() {
        return hasFlash;
    }
    
    public boolean isForegroundCamera() {
        return isForegroundCamera;
    }

    /**
     * 初始化camera
     * 
     * @throws Exception
     */
    public boolean initCamera() throws Exception {
        // Camera.open throws if the camera is in use; the exception reaches the caller. hasFlash
        // is true whenever the device reports any flash mode.
        camera = Camera.open(cameraCurrentId);
        
        Camera.Parameters pm = getCameraParameters();

        hasFlash = (pm.getFlashMode() != null);
        
        return hasFlash;
    }
    
    /**
     * 从视频录制切换到拍照
     * 
     * @throws Exception
     */
    public void change2PhotoTaken() throws Exception {
        // With no camera open this only opens one and posts no preview message. Otherwise it
        // reopens the same id, queues preview setup and turns the flash off immediately. The
        // queued handler reads fresh parameters, so the flash stays off.
        if(camera == null) {
            initCamera();
        } else {
            closeCamera();
            camera = Camera.open(cameraCurrentId);
            surfaceHandler.setDisplayOrientation(surfaceViewWidth);
            
            closeLightingView();
        }
    }
    
    public void closeLightingView() {
        try {
            Camera.Parameters parameters = getCameraParameters();
            if (parameters != null && !Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 从拍照切换到视频录制
     * 
     * @throws Exception
     */
    public void change2VideoRecord() throws Exception {
        // Same steps as change2PhotoTaken: open if closed, otherwise reopen the same id, queue
        // preview setup and switch the flash off.
        if(camera == null) {
            initCamera();
        } else {
            closeCamera();
            camera = Camera.open(cameraCurrentId);
            surfaceHandler.setDisplayOrientation(surfaceViewWidth);
            
            closeLightingView();
        }
    }

    /**
     * 开始视频录制
     * 
     * @param record_width
     * @param record_height
     * @return
     * @throws Exception
     */
    public boolean startVideoRecording(int record_width, int record_height) throws Exception { 
        final int[] videoSize = getBestVideoSize(record_width, record_height);
        
        Camera.Parameters cameraParams = camera.getParameters();
        List<int[]> supportedVideoFrame = cameraParams.getSupportedPreviewFpsRange();
        
        // The preview must stop and the camera must be unlocked before setCamera, so that the
        // recorder can take control of it.
        mMediaRecorder = new MediaRecorder();
        camera.stopPreview();
        camera.unlock();
        mMediaRecorder.setCamera(camera);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        
        // MediaRecorder requires this order: sources first, then output format, then encoders and
        // encoder settings, and prepare only after everything is set.
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        
        // Audio is sampled at 8000 Hz.
        mMediaRecorder.setAudioSamplingRate(8000);
        mMediaRecorder.setVideoEncodingBitRate(videoEncodingBitRate);
        
        // videoSize is null when the camera reports no separate video sizes; the recorder then
        // keeps its default size.
        if (videoSize != null && videoSize.length > 0) {
            mMediaRecorder.setVideoSize(videoSize[0], videoSize[1]);
        }
        
        mMediaRecorder.setMaxDuration(maxDurationInMs);
        mMediaRecorder.setOutputFile(outVideoPath);
        
        if (isForegroundCamera) {
            // For the front camera, outputOrientation 270 gives (90 + 540) % 360 = 270, 90 gives
            // 270, and 0 or 180 give 90. The back camera always records with a 90-degree hint.
            int angle = 90 + outputOrientation * 2;
            angle = angle % 360;
            mMediaRecorder.setOrientationHint(angle);
        } else {
            mMediaRecorder.setOrientationHint(90);
        }
        
        // The live image stays on the same surface while recording.
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        
        try {
            mMediaRecorder.prepare();  
            mMediaRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is torn down and the camera is re-locked so this object
            // regains it; the exception is then rethrown to the caller.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            camera.lock();
            throw e;
        }
        
        return true;
    }
    
    private void setSuitableVideoFrameRate(List<int[]> supportedVideoFrame) {
        try {
            for(int[] item : supportedVideoFrame) {
                int minFrame = item[0];
                int macFrame = item[1];
                
                int frameRate = videoFramesPerSecond*1000; // 设置为30帧/s
                if(minFrame < frameRate && frameRate < macFrame) {
                    mMediaRecorder.setVideoFrameRate(frameRate);
                    break;
                }else if(minFrame > frameRate) {
                    mMediaRecorder.setVideoFrameRate(minFrame/1000);
                    break;
                }
            }
        } catch (IllegalStateException e) {
        }
    }
    
    /**
     * Select the matching video parameters according to parameters
     * @param width
     * @param height
     * @return
     */
    private int[] getBestVideoSize(int width, int height){

         // Picks the supported video size whose width is closest to the requested width; height is
         // ignored and the first of equal candidates wins. For example, a request of 700 against
         // 640x480, 720x480 and 1280x720 gives differences of 60, 20 and 580, so 720x480 is
         // chosen. A starting difference of 100000 lets any realistic width qualify.
         int[] temp={0,0};
         int dif=100000;
         List<Camera.Size> sizes = null;
         if(Build.VERSION.SDK_INT >= 11){
              sizes = camera.getParameters().getSupportedVideoSizes();
         }
         if(sizes==null){
              temp = null;
         }else{
              for (Size size : sizes) {
                   if(Math.abs(size.width-width) < dif){
                        temp[0]= size.width;
                        temp[1] = size.height;
                        dif = Math.abs(size.width-width);
                   }
              }
         }
         return temp;
    }
    
    /**
     * 停止相机预览
     * 
     */
    public void stopPreview() {
        // If stopping throws, the reference is cleared, so later calls treat the camera as closed.
        try{
            if (camera != null) {
                camera.stopPreview();
            }
        }catch(Exception e){
            camera = null;
        }
    }
    
    /**
     * 停止视频录制
     * 
     */
    public void stopVideoRecording() {
        // The recorder goes first because it holds the unlocked camera; closeCamera then locks and
        // releases it. releaseMediaRecorder also resets the selection to camera id 0 and
        // back-facing.
        releaseMediaRecorder();    
        closeCamera();
        disableOrientationListener();
    }

    /**
     * 转换相机
     * 
     * @throws Exception 
     *
     */
    public void changeCamera() throws Exception {
        // initCameraNums must have set cameraNum above zero, or the modulo throws
        // ArithmeticException.
        closeCamera();
        
        // The camera is opened before the id is advanced, so a failed open leaves cameraCurrentId
        // unchanged, although the old camera is already closed.
        camera = Camera.open((cameraCurrentId + 1) % cameraNum);
        cameraCurrentId = (cameraCurrentId + 1) % cameraNum;
        
        // Treats id 0 as the back camera and every other id as front-facing, whatever
        // getCameraInfo reports. With two cameras the ids cycle 0, 1, 0, with front set to false,
        // true, false.
        isForegroundCamera = (cameraCurrentId % cameraNum == 0) ? false : true;
        
        surfaceHandler.setDisplayOrientation(surfaceViewWidth);
    }
    
    /**
     * 打开或者关闭闪光灯
     * 
     * @return
     */
	public boolean changeLightingState() {
		// Switches between OFF and TORCH, and any mode other than OFF, such as auto, becomes OFF.
		// Returns true only after turning the torch on. It returns false after turning it off,
		// with no camera, with no flash mode or on error.
		boolean state = false;

        try {
            Camera.Parameters parameters = getCameraParameters();
            if (parameters != null && parameters.getFlashMode() != null) {
                if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
                	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                	
                	camera.setParameters(parameters);
                	
                	state = true;
                }else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					
					camera.setParameters(parameters);
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

	/**
	 * 打开方向改变的监听器
	 * 
	 * @param context
	 */
	public void enableOrientationListener(Context context) {
        // Orientation values are device angles from 0 to 359. Only a change in the snapped camera
        // rotation is pushed to the camera, which avoids a setParameters call on every sensor
        // event.
        orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if(camera == null || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                
                orientation = getCameraPictureRotation(orientation);
                if(outputOrientation != orientation) {
                    outputOrientation = orientation;
                    
                    try {
                        Camera.Parameters parameters = getCameraParameters();
                        
                        parameters.setRotation(outputOrientation); // 垂直拍照90，倒立拍照270，左右水平拍照0/180
                        
                        camera.setParameters(parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The listener stays disabled on devices without an orientation sensor.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }
	
    /**
     * 计算拍照的角度
     * 
     * @param rotation
     * @return
     */
    private int getCameraPictureRotation(int rotation){
        // Snaps the device angle to the nearest multiple of 90: 44 gives 0, 46 gives 90, and 350
        // gives 360. It then combines that with the sensor's mounting angle. For a back sensor at
        // 90 and a device angle of 350, the result is (90 + 360) % 360 = 90. For a front sensor at
        // 270 and a device angle of 90, it is (270 - 90 + 360) % 360 = 180.
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo(); 
        Camera.getCameraInfo(cameraCurrentId, info);

        // We give tolerance of 45 for sensor orientation
        rotation = ((rotation + 45) / 90 * 90);

        int outputOrientation;
        if (isForegroundCamera) {
            outputOrientation = (info.orientation - rotation + 360) % 360;
        } else {
            outputOrientation = (info.orientation + rotation) % 360;
        }

        return outputOrientation;
    }
    
    /**
     * 获取采用的camera的最佳图片预览尺寸(其中宽高比:3/4)
     * 
     * @throws Exception 
     *
     */
    public int[] getBestPreviewSize() throws Exception {
        // Computed once per facing: the largest-area size with a 4:3 ratio (width * 3 == height *
        // 4). From 1280x720, 640x480 and 1440x1080, the 16:9 size is skipped and 1440x1080 wins
        // over 640x480. If no camera is open or no 4:3 size exists, {0,0} is cached for good.
        if (isForegroundCamera) {
            if (bestForPreviewSize == null) {
                bestForPreviewSize = new int[2];

                Camera.Parameters myParam = getCameraParameters();
                List<Size> previewSizeList = null;
                if (myParam != null) {
                    previewSizeList = myParam.getSupportedPreviewSizes();
                }
                if (previewSizeList != null && previewSizeList.size() > 0) {
                    bestForPreviewSize[0] = 0;
                    bestForPreviewSize[1] = 0;
                    for (int i = 0; i < previewSizeList.size(); i++) {
                        if (previewSizeList.get(i).width * previewSizeList.get(i).height > bestForPreviewSize[0] * bestForPreviewSize[1]) {
                            if (previewSizeList.get(i).width * 3 == previewSizeList.get(i).height * 4) {
                                // 宽高比为4/3
                                bestForPreviewSize[0] = previewSizeList.get(i).width;
                                bestForPreviewSize[1] = previewSizeList.get(i).height;
                            }
                        }
                    }
                }
            }
            
            return bestForPreviewSize;
        } else {
            // Same selection and caching for the back camera's preview size.
            if (bestPreviewSize == null) {
                bestPreviewSize = new int[2];

                Camera.Parameters myParam = getCameraParameters();
                List<Size> previewSizeList = null;
                if (myParam != null) {
                    previewSizeList = myParam.getSupportedPreviewSizes();
                }
                if (previewSizeList != null && previewSizeList.size() > 0) {
                    bestPreviewSize[0] = 0;
                    bestPreviewSize[1] = 0;
                    for (int i = 0; i < previewSizeList.size(); i++) {
                        if (previewSizeList.get(i).width * previewSizeList.get(i).height > bestPreviewSize[0] * bestPreviewSize[1]) {
                            if (previewSizeList.get(i).width * 3 == previewSizeList.get(i).height * 4) {// 宽高比为4/3
                                bestPreviewSize[0] = previewSizeList.get(i).width;
                                bestPreviewSize[1] = previewSizeList.get(i).height;
                            }
                        }
                    }
                }
            }
            return bestPreviewSize;
        }
    }
    
    /**
     * 获取采用的camera的最佳图片尺寸(其中宽高比:3/4)
     * 
     * @throws Exception 
     *
     */
    public int[] getCameraPictureSize() throws Exception {
        // Same largest-4:3 selection over picture sizes, except that with no 4:3 match it falls
        // back to the camera's current picture size. That fallback reads myParam, so a camera must
        // be open when the cache is first filled.
        if (isForegroundCamera) {
            if (bestForPictureSize == null) {
                bestForPictureSize = new int[2];
                
                Camera.Parameters myParam = getCameraParameters();
                List<Size> picSizeList = null;
                if (myParam != null) {
                    picSizeList = myParam.getSupportedPictureSizes();
                }
                if (picSizeList != null && picSizeList.size() > 0) {
                    bestForPictureSize[0] = 0;
                    bestForPictureSize[1] = 0;
                    for (int i = 0; i < picSizeList.size(); i++) {
                        if (picSizeList.get(i).width * picSizeList.get(i).height > bestForPictureSize[0] * bestForPictureSize[1]) {
                            if (picSizeList.get(i).width * 3 == picSizeList.get(i).height * 4) {// 宽高比为4/3
                                bestForPictureSize[0] = picSizeList.get(i).width;
                                bestForPictureSize[1] = picSizeList.get(i).height;
                            }
                        }
                    }
                }
                
                if(bestForPictureSize[0] == 0 || bestForPictureSize[1] == 0) {
                    Camera.Size camSize = myParam.getPictureSize();
                    
                    bestForPictureSize[0] = camSize.width;
                    bestForPictureSize[1] = camSize.height;
                }
            }
            
            return bestForPictureSize;
        } else {
            // Back-camera counterpart, with the same fallback to the current picture size.
            if (bestPictureSize == null) {
                bestPictureSize = new int[2];
                
                Camera.Parameters myParam = getCameraParameters();
                List<Size> picSizeList = null;
                if (myParam != null) {
                    picSizeList = myParam.getSupportedPictureSizes();
                }
                if (picSizeList != null && picSizeList.size() > 0) {
                    bestPictureSize[0] = 0;
                    bestPictureSize[1] = 0;
                    for (int i = 0; i < picSizeList.size(); i++) {
                        if (picSizeList.get(i).width * picSizeList.get(i).height > bestPictureSize[0] * bestPictureSize[1]) {
                            if (picSizeList.get(i).width * 3 == picSizeList.get(i).height * 4) {// 宽高比为4/3
                                bestPictureSize[0] = picSizeList.get(i).width;
                                bestPictureSize[1] = picSizeList.get(i).height;
                            }
                        }
                    }
                }

                if(bestPictureSize[0] == 0 || bestPictureSize[1] == 0) {
                    Camera.Size camSize = myParam.getPictureSize();
                    
                    bestPictureSize[0] = camSize.width;
                    bestPictureSize[1] = camSize.height;
                }
            }
            
            return bestPictureSize;
        }
    }

    /**
     * 自动聚焦
     * 
     * @return
     */
    public boolean autoFocus(FocusResultCallback callback) {
        // Needs an open camera and a non-null callback. Returns true when auto focus is supported,
        // not when focusing succeeds. The result arrives later through the callback, or as false
        // at once if autoFocus throws or auto mode is unsupported.
        boolean autofocusValid = true;
        
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            String mode = parameters.getFocusMode();
            
            if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
            }
            
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean result, Camera camera) {
                        callback.onFocusResult(result);
                    }
                });
            } catch (Exception e) {
                callback.onFocusResult(false);
            }
        } else {
            autofocusValid = false;
            
            callback.onFocusResult(false);
        }

        return autofocusValid;
    }
    
    /**
     * 获得camera的图片尺寸
     * 
     * @throws Exception 
     * 
     */
    public double[] getCameraPreviewSize() throws Exception {
        // Reports the camera's current picture size as doubles, or {0,0} when no camera is open.
        double[] arrays = new double[2];
        Camera.Parameters myParam = getCameraParameters();
        if (myParam != null) {
            Camera.Size picSize = myParam.getPictureSize();
            
            arrays[0] = picSize.width;
            arrays[1] = picSize.height;
        }
        return arrays;
    }

    /**
     * 获取camera的参数
     */
    public Camera.Parameters getCameraParameters() throws Exception {
        // Returns null while no camera is open; callers either check for null or rely on their
        // catch blocks.
        return camera != null ? camera.getParameters() : null;
    }
    
    /**
     * 释放视频录制的资源
     */
    public void releaseMediaRecorder(){
        try {
            if (mMediaRecorder != null) {
                // If stop() throws, reset() and release() still run.
                try {
                    // stop() throws a RuntimeException when no valid data was recorded, for
                    // example when it is called right after start.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                }

                mMediaRecorder.reset();
                
                mMediaRecorder.release();
                mMediaRecorder = null;

                // The next camera opened uses id 0 and the back-facing size caches, whatever
                // initCameraNums had selected.
                cameraCurrentId = 0;
                isForegroundCamera = false;
            }
        } catch (Exception exp) {
        }
    }
    
    /**
     * 利用boolean值作为是否使用前置camera的标志位
     * 
     */
    public void setForegroundCamera(boolean select) {
        // Only flips the flag that chooses the size caches and the orientation math; it does not
        // reopen a camera.
        isForegroundCamera = select;
    }
    
    /**
     * 关闭camera的资源
     * 
     */
    public void closeCamera() {
        // The preview callback is cleared and the preview stopped before release. lock() reclaims
        // a camera that was unlocked for recording. On any exception the reference is still
        // dropped.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            } catch (Exception e) {
                camera = null;
            }
        }
    }

    /**
     * 关闭方向改变的监听器
     * 
     */
    public void disableOrientationListener() {
        // Nulling the field makes a second call do nothing and lets enableOrientationListener
        // create a fresh listener.
        if(orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
    }
    
}

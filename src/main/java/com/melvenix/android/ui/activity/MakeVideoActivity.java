/*
 * Records up to about a minute of camera video to a file, then opens a completion screen and
 * passes its path, elapsed-seconds count and size back to the caller. The surface callbacks open
 * the camera, size the preview and release the camera when the surface goes away. The record
 * button toggles on isPreviewRunning: the first tap starts recording and the MyRunnable ticker on
 * timeHandler. A second tap, or the ticker reaching 60, stops recording and opens
 * CompleteVideoActivity. Its OK result is forwarded with setResult, and pausing mid-recording
 * discards the clip.
 */
package com.melvenix.android.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.VideoRecorder;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

@TargetApi(10)
public class MakeVideoActivity extends SwipeBackActivity implements SurfaceHolder.Callback {
	private SurfaceView mSurfaceView;
	private VideoRecorder mVideoRecorder;
	/**
	 * True from the start tap until recording ends through startCompleteActivity, onPause or a
	 * start failure; it makes the record button a toggle and blocks the back key and back hint.
	 */
	private boolean isPreviewRunning = false;
	public static final int REQUEST_CODE_COMPLETE_VIDEO = 36;

	private String outVideoPath;
	private final int maxDurationInMs = 60000;
	private long videoSize;
	private String currentTime;
	
	/**
	 * Passed to startVideoRecording as the requested recording size.
	 */
	public static final int MAX_WIDTH = 640;
	public static final int MAX_HEIGHT = 480;
	
	
	
	
	/**
	 * On RESULT_OK the caller receives the path, time and size extras set in onActivityResult.
	 */
	public static void startMakeVideoActivity(Activity context, int requestCode) {
		Intent intent = new Intent(context, MakeVideoActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	private TextView tvBackHint,tvLeftTimeTip;
	private ImageView ivChangeCamera,ivLightForbidden,ivPointRecord,ivLogoRecordCenter;
	private HorizontalScrollView hsvStyleChoose;
	private ImageView ivFocusTip;
	private TextView tvVideoRecordTime;
	private RelativeLayout rlTopOperation,llBottomLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_make_video);

		mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		tvLeftTimeTip = (TextView) findViewById(R.id.tv_left_time_tip);
		llBottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom_layout);
		hsvStyleChoose = (HorizontalScrollView) findViewById(R.id.hsv_style_choose);

		ivFocusTip = (ImageView) findViewById(R.id.iv_focus_tip);
		ivLogoRecordCenter = (ImageView) findViewById(R.id.iv_logo_record_center);

		rlTopOperation = (RelativeLayout) findViewById(R.id.rl_top_operation);
		tvBackHint = (TextView) findViewById(R.id.tv_back_hint);
		ivChangeCamera = (ImageView) findViewById(R.id.iv_change_camera);
		
		//点击录像
		ivPointRecord = (ImageView) findViewById(R.id.iv_point_record);
		
		
		
		ivLightForbidden = (ImageView) findViewById(R.id.iv_light_forbidden);
		tvVideoRecordTime = (TextView) findViewById(R.id.tv_video_record_time);

		mVideoRecorder = new VideoRecorder();
		//获取摄像头数量
		cameraNum = mVideoRecorder.initCameraNums();
		if (cameraNum <= 1) {
			ivChangeCamera.setVisibility(View.INVISIBLE);
		}

		// The surface callbacks below open the camera when the surface is created and release it
		// when it is destroyed.
		mVideoRecorder.setSurfaceView(mSurfaceView);
		mVideoRecorder.setSurfaceHolder(this);

	}

	public void onClickRecordVideo(View v) {
		if (!Utils.chekSDCardExist()) {
			ToastUtils.showMessage(this, getString(R.string.sd_error));
		} else {
			if (!isPreviewRunning) {
				// count is reset so the ticker starts again at 0:00. The button is disabled until
				// the ticker re-enables it, so a stop can't follow the start at once.
				outVideoPath = mVideoRecorder.setOutVideoPath();
				count = 0;
				isPreviewRunning = true;
				ivPointRecord.setEnabled(false);
				setTopOperationStatus(false);

				// Posted rather than run inline. On any failure the partial file is deleted, the
				// flag is cleared and a dialog whose button finishes the activity is shown.
				new Handler().post(new Runnable() {							
					@Override
					public void run() {
						try {
							mVideoRecorder.startVideoRecording(MAX_WIDTH,MAX_HEIGHT);

							// First tick after 400 ms, then every 1000 ms; the button comes back
							// on the third tick, about 2.4 s in, when count is 2.
							timeHandler.postDelayed(myRunnable, 400);
							ivLogoRecordCenter.setImageResource(R.drawable.video_btn_startrecording);
							ivPointRecord.setVisibility(View.VISIBLE);
							tvVideoRecordTime.setVisibility(View.VISIBLE);

						} catch (Exception e) {
							e.printStackTrace();
							FileUtils.deleteGeneratedFile(outVideoPath);
							mVideoRecorder.stopPreview();
							isPreviewRunning = false;
							tvBackHint.setEnabled(true);
							
							DialogFactory.showMyDialog1Btn(MakeVideoActivity.this,getString(R.string.tip),
									getString(R.string.start_video_error),
									getApplicationContext().getResources().getString(R.string.confirm_im),
									new MyDialogBase.onBtnClickListener() {
										
										@Override
										public void onBtnClick(View view) {
											finish();
										}
									});
						}
					}
				});
								
			} else {
				// Second tap: the light is switched off before stopping. The completion screen
				// opens only if stopRecording did not finish the activity.
				mVideoRecorder.closeLightingView();
				ivLightForbidden.setImageResource(R.drawable.video_btn_light_normal);
				
				stopRecording();
				if (!isFinishing()) startCompleteActivity(REQUEST_CODE_COMPLETE_VIDEO);
			}			
		}
	}

	int cameraNum =0;
	public void onChangeCamera(View v) {
		if(cameraNum==0){
			ToastUtils.showMessage(this, getString(R.string.no_camera));
		}else if(cameraNum==1){
			ToastUtils.showMessage(this, getString(R.string.only_one_camera));
		}else{
			try{
				mVideoRecorder.changeCamera();
				// When isForegroundCamera is true the light button is tinted with translucent
				// white and disabled; otherwise it is restored.
				if (mVideoRecorder.isForegroundCamera()) {
					int alphaColor = getResources().getColor(R.color.percent_25_transparent_white);
					ivLightForbidden.setColorFilter(alphaColor, PorterDuff.Mode.MULTIPLY);
					ivLightForbidden.setEnabled(false);
				}else{
					ivLightForbidden.clearColorFilter();
					ivLightForbidden.setEnabled(true);
				}
				// The preview is resized for the new camera; any exception while switching shows
				// the dialog that ends the activity.
				setSurfaceViewParam();			
			}catch(Exception e){
				showCameraUsingDialog();				
			}			
		}
	}
	
	/**
	 * Its only button finishes the activity, so no camera means leaving this screen.
	 */
	private void showCameraUsingDialog(){
		DialogFactory.showMyDialog1Btn(this,
				getApplicationContext().getResources().getString(R.string.tip),
				getApplicationContext().getResources().getString(R.string.camera_permission_not_open_tip),
				getApplicationContext().getResources().getString(R.string.scan_dialog_btn),
				new MyDialogBase.onBtnClickListener() {
					
					@Override
					public void onBtnClick(View view) {	
						finish();	
					}
				});
	}

	public void onBackHint(View v) {
		// Ignored while recording.
		if (!isPreviewRunning)
			finish();
	}

	public void onLightForbidden(View v) {
		// changeLightingState returns the new state, and the icon follows it.
		boolean isLightingOpen = mVideoRecorder.changeLightingState();
		if (isLightingOpen) {
			ivLightForbidden.setImageResource(R.drawable.video_btn_light_down);
		} else {
			ivLightForbidden.setImageResource(R.drawable.video_btn_light_normal);
		}
	}
	
	private void startCompleteActivity(int requestCode) {
		// Resets the ticker and recording UI first, so returning from the completion screen shows
		// a fresh 0:00 state. The result comes back to onActivityResult under requestCode.
		isPreviewRunning = false;
		timeHandler.removeCallbacks(myRunnable);
		tvLeftTimeTip.setText("");		
		tvVideoRecordTime.setText("0:00");
		tvVideoRecordTime.setVisibility(View.GONE);
		ivLogoRecordCenter.setImageResource(R.drawable.video_btn_recording);
		ivPointRecord.setVisibility(View.GONE);
		CompleteVideoActivity.startWithRePhotoForResult(this, outVideoPath,currentTime, videoSize,
				requestCode);
	}

	/**
	 * Records the final file size for the completion screen. If stopping fails, the file is
	 * deleted and the activity finishes, so its callers open no completion screen.
	 */
	public void stopRecording() {
		try {
			mVideoRecorder.stopVideoRecording();
			videoSize = FileUtils.getFileSize(outVideoPath);
		} catch (Exception e) {
			FileUtils.deleteGeneratedFile(outVideoPath);
			finish();
		}
	}

	private void setTopOperationStatus(boolean isEnable) {
		// Enabling shows the back and switch buttons and untints the light; disabling hides them
		// and tints the light. All three share the enabled flag.
		if (isEnable) {
			tvBackHint.setVisibility(View.VISIBLE);
			ivChangeCamera.setVisibility(View.VISIBLE);
			ivLightForbidden.clearColorFilter();
		} else {
			int alphaColor = getResources().getColor(R.color.percent_25_transparent_white);
			tvBackHint.setVisibility(View.GONE);
			ivChangeCamera.setVisibility(View.GONE);
			ivLightForbidden.setColorFilter(alphaColor, PorterDuff.Mode.MULTIPLY);
		}
		tvBackHint.setEnabled(isEnable);
		ivChangeCamera.setEnabled(isEnable);
		ivLightForbidden.setEnabled(isEnable);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Each surface change reinstalls the touch listener and re-enables the top controls.
		initSurfaceChangedState();
	}

	/**
	 * A single tap shows the focus frame and requests autofocus. When focusing reports back,
	 * success or not, the frame fades out and is hidden.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			MelvenixApplication.getContext(),
			new GestureDetector.OnGestureListener() {

				@Override
				public boolean onDown(MotionEvent e) {
					// Returning true makes the detector claim ACTION_DOWN, so the listener keeps
					// getting the gesture and onSingleTapUp can fire.
					return true;
				}

				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					showFocusLayout(e);
					mVideoRecorder.autoFocus(new VideoRecorder.FocusResultCallback() {
												
						@Override
						public void onFocusResult(boolean success) {
							final Animation fadeAnimation = AnimationUtils.loadAnimation(MelvenixApplication.getContext(), R.anim.alpha_out);
							fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
								
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									ivFocusTip.setVisibility(View.GONE);
								}
							});
							ivFocusTip.startAnimation(fadeAnimation);
						}
					});
					
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return false;
				}
			});

	private void initSurfaceChangedState() {
		hsvStyleChoose.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taps reach the detector only when isForegroundCamera is false; otherwise the
				// touch is consumed with no focusing.
				if (!mVideoRecorder.isForegroundCamera()) {
					return gestureDetector.onTouchEvent(event);
				}
				return true;
			}
		});
		setTopOperationStatus(true);
				try {
					// Orientation uses the measured preview width; failures are only printed.
					mVideoRecorder.surfaceHandler.setDisplayOrientation(mSurfaceView.getMeasuredWidth());
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	private void setSurfaceViewParam() throws Exception {
		int width = DeviceTool.getDeviceScreenWidth(this);
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
		// Portrait 4:3 preview: a 1080 px wide screen gives a 1440 px tall surface.
		para.height = (int) (width * (4.0 / 3.0));
		mSurfaceView.setLayoutParams(para);
		mVideoRecorder.setSurfaceViewWidth(width);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is opened each time a surface is created, matching the release in
		// surfaceDestroyed.
		initMyCamera();
	}

	private void initMyCamera() {
		try {
			mVideoRecorder.initCamera();
			mVideoRecorder.enableOrientationListener(this);

			// Without a flash the light button is hidden rather than disabled.
			if (mVideoRecorder.hasFlash()) {
				ivLightForbidden
						.setImageResource(R.drawable.video_btn_light_normal);
			} else {
				ivLightForbidden.setVisibility(View.GONE);
			}
			setSurfaceViewParam();
		} catch (Exception e) {
			e.printStackTrace();
			showCameraUsingDialog();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The same release also runs in onDestroy.
		mVideoRecorder.releaseMediaRecorder();
		mVideoRecorder.closeCamera();
		mVideoRecorder.disableOrientationListener();
	}

	@Override
	protected void onPause() {
		super.onPause();		
		
		// Preview stops on every pause. A recording in progress is stopped, the ticker cancelled
		// and the file deleted, so leaving the screen discards the clip.
		mVideoRecorder.stopPreview();
		
		if (isPreviewRunning) {
			mVideoRecorder.closeLightingView();
			ivLightForbidden.setImageResource(R.drawable.video_btn_light_normal);
			ivLogoRecordCenter.setImageResource(R.drawable.video_btn_recording);
			stopRecording();
			isPreviewRunning = false;
			timeHandler.removeCallbacks(myRunnable);
			tvVideoRecordTime.setText("");
			ivPointRecord.setVisibility(View.GONE);
			
			FileUtils.deleteGeneratedFile(outVideoPath);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoRecorder.releaseMediaRecorder();
		mVideoRecorder.closeCamera();
		mVideoRecorder.disableOrientationListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPreviewRunning) {
				// Back is swallowed while recording; otherwise the activity finishes and false is
				// returned.
				return true;
			}
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the completion request is forwarded; super.finish() closes this screen with the
		// result set.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			switch (requestCode) {
			case REQUEST_CODE_COMPLETE_VIDEO:
				intent.putExtra("intent_the_path_of_video",outVideoPath);
				// count is the ticker value, one past the last seconds shown: after "0:05" it is
				// 6; after an automatic stop it stays 60.
				intent.putExtra("intent_the_time_of_video",count);
				intent.putExtra("intent_the_size_of_video",videoSize);
				this.setResult(RESULT_OK, intent);
				super.finish();
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			// A cancel clears the clip's data so the user can record again; the flag was already
			// cleared in startCompleteActivity.
			outVideoPath = null;
			videoSize = -1;
			currentTime =null;
		}
	}
	
	/**
	 * 显示点击聚焦的移动的焦点框
	 * @param motionEvent 点击触屏的位置MotionEvent
	 */
	private void showFocusLayout(MotionEvent motionEvent){
		// Centres the frame on the tap, then clamps it. Left and top margins go no lower than 0,
		// and the top margin no higher than the visible height minus the frame. Example: screen
		// 1920, status bar 60, bars 150 and 300 give a visible height of 1410. With a 200 px frame
		// the limit is 1210, so a tap at y 1400 (margin 1300) is placed at 1210.
		int width = MelvenixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.video_focus_frame_size);
		
		final int x = (int)motionEvent.getX();
		final int y = (int)motionEvent.getY();
				
		//居中于点击触点
		int verticalMargin = y - width/2;
		int horizontalMargin = x - width/2;
		
		int topHandBarHeight = rlTopOperation.getHeight();
		int bottomHandBarHeight = llBottomLayout.getHeight();
		int windowStatusBarHeight = ActivityIntentTools.getWindowStatusBarHeight(this);
		int phoneScreenHeight = DeviceTool.getDeviceScreenHeight(this);
		int showingScreenHeight = phoneScreenHeight - windowStatusBarHeight - topHandBarHeight - bottomHandBarHeight;
		int maxVerTopMargin = showingScreenHeight - width;
				
		int finalVerticalMargin = verticalMargin;
		if(verticalMargin>maxVerTopMargin){
			finalVerticalMargin = maxVerTopMargin;
		}
		DebugTool.info("x-->"+x+"<--y-->"+y+"<--topMargin-->"+finalVerticalMargin);
		DebugTool.info("showingHeight-->"+showingScreenHeight+"<--rlTopOperation-->"+topHandBarHeight+
				"<--llBottomLayout-->"+bottomHandBarHeight+"<--ivSize-->"+width);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)ivFocusTip.getLayoutParams();
		layoutParams.leftMargin = horizontalMargin>0? horizontalMargin:0;
		layoutParams.topMargin = finalVerticalMargin>0? finalVerticalMargin:0;

		ivFocusTip.setLayoutParams(layoutParams);
		ivFocusTip.setVisibility(View.VISIBLE);
		
		Animation animSet = AnimationUtils.loadAnimation(MakeVideoActivity.this, R.anim.scale_home_operation_up);
		ivFocusTip.startAnimation(animSet);
	}
	
	/**
	* 时间Handler，用于实现视频时间文本框的展示
	*/
	Handler timeHandler = new Handler();
	/**
	 * The runnable reposts itself each second until startCompleteActivity or onPause removes it.
	 */
	MyRunnable myRunnable = new MyRunnable();
	int count = 0;
	/**
	 * Counts 0–9 show "0:0N" and counts 10–59 show "0:N". From 55 the remaining-seconds tip runs 5
	 * down to 1; at 60 recording stops with no repost.
	 */
	class MyRunnable implements Runnable {
		@Override
		public void run() {	
			if(count<10){			
				if(count==2){
					ivPointRecord.setEnabled(true);
				}				
				currentTime ="0:0"+(count++);
			}
			else if (count >= 60) {
				// After the tick showing 0:59, count is 60, so this branch runs about 60.4 s after
				// the start.
				mVideoRecorder.closeLightingView();
				currentTime="0:"+count;
				tvVideoRecordTime.setText(currentTime);
				stopRecording();
				if (!isFinishing()) startCompleteActivity(REQUEST_CODE_COMPLETE_VIDEO);
				return;
			} else { 
				currentTime="0:"+count;
				if(count>=55){
					tvLeftTimeTip.setText(String.format(getString(R.string.make_video_tips_im),60-count));
				}
				count++;
			}
			
			// Toggles visibility by count parity after the increment, so the record dot blinks
			// once a second.
			if (count % 2 == 0) {
				ivPointRecord.setVisibility(View.GONE);
			} else {
				ivPointRecord.setVisibility(View.VISIBLE);
			}
			tvVideoRecordTime.setText(currentTime);
			timeHandler.postDelayed(myRunnable, 1000);
		}
	}
}

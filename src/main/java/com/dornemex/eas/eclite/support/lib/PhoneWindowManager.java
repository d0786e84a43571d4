/*
 * Shows a contact-style card (title, name, department, job, photo) either as a Toast or as a
 * floating overlay window that can be dragged and swiped away. All state is static: creatToast and
 * createFloatToast each rebind the shared view fields to their own freshly inflated layout. The
 * add* setters and setImageResource therefore act on whichever was created last. In repeat mode
 * the Toast is shown again every three seconds by a Runnable on the main looper until cancel. The
 * overlay must be created before showFloatToast, and cancelFloatToast removes it and nulls the
 * window fields.
 */
package com.dornemex.eas.eclite.support.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class PhoneWindowManager {

	public static Toast mToast = null;
	private static TextView titleView;
	private static TextView tvTextToast_name;
	private static TextView tvTextToast_department;
	private static TextView tvTextToast_job;
	public static ImageView imageView;

	private static Handler mHandler = null;
	private static boolean mAllways = false;
	private static WindowManager.LayoutParams windowParams;
	private static WindowManager windowManager;
	private static View contentView;
	private static ImageView ring_call_cancel;

	private static int mLastX;
	private static int mLastY;

	static boolean isCountXY; // 是否已经计算for拖动置顶窗口时第一个x、y坐标位
	static boolean isMove; // 是否已经在步长点
	static boolean isDestroy; // 是否isDestroy
	private static int xtox; // xto坐标
	private static int ytoy; // yto坐标
	private static int moveX = 0; // move 步长触摸的x坐标
	private static int moveY = 0; //

	public static boolean clickedFromDetail = false;

	/**
	 * Posts itself again every 3000 ms, so the toast keeps reappearing until removeCallbacks runs
	 * in cancel or in the next creatToast.
	 */
	private static Runnable mToastThread = new Runnable() {

		@Override
		public void run() {
			mToast.show();
			mHandler.postDelayed(mToastThread, 3000);
		}
	};

	/**
	 * Pending re-shows from an earlier toast are removed first. A new Handler is made only in
	 * repeat mode; otherwise mHandler keeps its previous value and show displays the toast once.
	 */
	public static void creatToast(Context context, boolean allways) {
		if (mHandler != null) {
			mHandler.removeCallbacks(mToastThread);
		}
		mAllways = allways;
		if (mAllways) {
			mHandler = new Handler(context.getMainLooper());
		}

		// 创建自定义Toast
		mToast = new Toast(context);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);

		LayoutInflater mInflater = LayoutInflater.from(context);
		final View layout = mInflater.inflate(R.layout.xt_custom_toast, null);

		mToast.setView(layout);
		titleView = (TextView) mToast.getView().findViewById(R.id.tvTitleToast);
		tvTextToast_name = (TextView) mToast.getView().findViewById(R.id.tvTextToast_name);
		tvTextToast_department = (TextView) mToast.getView().findViewById(R.id.tvTextToast_department);
		tvTextToast_job = (TextView) mToast.getView().findViewById(R.id.tvTextToast_job);
		ring_call_cancel = (ImageView) mToast.getView().findViewById(R.id.ring_call_cancel);
		imageView = (ImageView) mToast.getView().findViewById(R.id.tvImageToast);
	}

	public static void addTitleView(String StrTitle) {

		titleView.setText(StrTitle);

	}

	public static void addTextViewName(String StrText) {

		tvTextToast_name.setText(StrText);
		tvTextToast_name.setVisibility(StringUtils.isStickBlank(StrText)?View.GONE:View.VISIBLE);

	}
	public static void addTextViewDepartment(String StrText) {

		tvTextToast_department.setText(StrText);
		tvTextToast_department.setVisibility(StringUtils.isStickBlank(StrText)?View.GONE:View.VISIBLE);

	}
	public static void addTextViewjob(String StrText) {

		tvTextToast_job.setText(StrText);
		tvTextToast_job.setVisibility(StringUtils.isStickBlank(StrText)?View.GONE:View.VISIBLE);

	}

	public static void addImageView(Bitmap photo) {

		imageView.setImageBitmap(photo);
	}

	public static void setImageResource(int resId) {

		imageView.setImageResource(resId);
	}

	public void setText(String StrTitle, String StrText) {
		addTitleView(StrTitle);
		addTextViewName(StrText);
	}

	public static void show() {
		if (mAllways) {
			mHandler.post(mToastThread);
		} else {
			mToast.show();
		}
	}

	/**
	 * Does nothing unless the last creatToast used repeat mode; a single-shot toast expires on its
	 * own.
	 */
	public static void cancel() {
		if (mAllways) {
			mHandler.removeCallbacks(mToastThread);
			mToast.cancel();
		}
	}
	/**
	 * 创建置顶信息
	 */
	public static void createFloatToast(final Context context) {
		// Resets the drag state for the new overlay.
		isDestroy = false;
		isMove = false;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		// 设置window type
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// TYPE_TOAST is used from KitKat on and TYPE_PHONE before it; the window takes no
			// focus and lets touches outside it pass through.
			windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		// 设置Window flag
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.gravity = Gravity.TOP;
		windowParams.y = DensityUtil.dip2px(context, 120);
		// 设置图片格式，效果为背景透明
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width is 80% of the first display dimension; for example, 1080 gives 864 px.
		windowParams.width = (int) (AndroidUtils.Screen.getDisplay()[0] * 0.8f);

		contentView = LayoutInflater.from(context).inflate(R.layout.xt_custom_toast, null);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int x = (int) e.getRawX();
				int y = (int) e.getRawY();
				// Events whose raw position equals the last stored point are ignored.
				if ((x - mLastX == 0) && (y - mLastY == 0)) {
				} else {
					switch (e.getAction()) {
					// 捕获手指触摸按下动作
						case MotionEvent.ACTION_DOWN:
							// On press, the stored point is relative to the view (getX/getY), not
							// the screen.
							mLastX = (int) e.getX();
							mLastY = (int) e.getY();
							break;
						case MotionEvent.ACTION_MOVE: // 捕获手指触摸移动动作
							if (!isCountXY) { // 是否已经计算for拖动置顶窗口时第一个x、y坐标位
								// Computed only while isCountXY is false. For example, a press at
								// view x 50 and a first move at raw x 300 give xtox 250.
								xtox = x - mLastX;
								ytoy = y - mLastY;
								isCountXY = true;
							}
							// moveX and moveY hold the raw position where this drag started; they
							// are cleared on release.
							if (!isMove) {
								moveY = y;
								moveX = x;
							}
							isMove = true;
							onDrag(x, y, context); // 当手指移动的时候，置顶拖拽动画
							// A near-horizontal swipe, with vertical drift under 10 px, fades the
							// window over the first 100 px; 100 px or more removes it. At exactly
							// 100 px both branches run.
							if (moveX > 0 && Math.abs((x - moveX)) <= 100 && Math.abs((y - moveY)) < 10) {
								onDragMove(x, y, context, Math.abs((x - moveX))); // 当手指移动的时候，置顶取消动画
							}
							if (moveX > 0 && Math.abs((x - moveX)) >= 100 && Math.abs((y - moveY)) < 10) {
								isDestroy = true;
								cancelFloatToast();
							}
							break;
						case MotionEvent.ACTION_UP: // 捕获手指触摸离开动作
							// Clearing isMove lets the next drag record a new start point.
							mLastX = 0;
							mLastY = 0;
							isMove = false;
							if (!isMove) {
								moveY = 0;
								moveX = 0;
							}
							// After a swipe dismissal windowManager is already null, and isDestroy
							// keeps this update from running.
							if (!isDestroy) { // 表明不是正在执行移除动画
								windowParams.alpha = 0.86f;
								windowManager.updateViewLayout(contentView, windowParams);
							}
							break;
					}
				}
				return true;
			}
		});

		titleView = (TextView) contentView.findViewById(R.id.tvTitleToast);
		tvTextToast_name = (TextView) contentView.findViewById(R.id.tvTextToast_name);
		tvTextToast_department = (TextView) contentView.findViewById(R.id.tvTextToast_department);
		tvTextToast_job = (TextView) contentView.findViewById(R.id.tvTextToast_job);
		imageView = (ImageView) contentView.findViewById(R.id.tvImageToast);
		ring_call_cancel = (ImageView) contentView.findViewById(R.id.ring_call_cancel);
		ring_call_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelFloatToast();
			}
		});
	}

	/***
	 * 展示置顶信息
	 */
	public static void showFloatToast() {
		// Adds the overlay only when createFloatToast has run and the window has not been
		// cancelled since.
		if (contentView != null) {
			windowManager.addView(contentView, windowParams);
		}
	}

	/**
	 * 置顶拖拽动画
	 */
	public static void onDrag(int x, int y, Context context) {
		if (contentView != null) {
			windowParams.alpha = 0.86f;
			// Since xtox = firstRawX - mLastX, this is the raw movement since the first move plus
			// the view's left edge. With press 50, first move 300 and current x 340, it gives 340
			// - 50 - 250 = 40 plus left. The y position gets an extra 80 dp.
			windowParams.x = x - mLastX - xtox + contentView.getLeft();
			windowParams.y = y - mLastY - ytoy + contentView.getTop() + DensityUtil.dip2px(context, 80);
			windowManager.updateViewLayout(contentView, windowParams);
		}
	}
	/**
	 * 置顶取消动画
	 */
	public static void onDragMove(int x, int y, Context context, int disX) {
		if (contentView != null) {
			// Opacity falls by 0.01 per pixel of horizontal travel: 30 px gives 0.7, and 99 px
			// gives 0.01.
			float alphaValue = 1.0f - (float) ((disX % 100) * 0.01);
			windowParams.alpha = alphaValue;
			windowParams.x = x - mLastX - xtox + contentView.getLeft();
			windowParams.y = y - mLastY - ytoy + contentView.getTop() + DensityUtil.dip2px(context, 80);
			windowManager.updateViewLayout(contentView, windowParams);
		}
	}

	/**
	 * 取消置顶信息
	 * @param ignoreClick 为 false 时重置 clickedFromDetail
	 */
	public static void cancelFloatToast(boolean ignoreClick) {
		// clickedFromDetail is reset unless the caller asks to keep it.
		if (!ignoreClick) {
			clickedFromDetail = false;
		}
		if (windowManager != null && contentView != null) {
			// Removal errors are swallowed and both fields are nulled regardless, so a repeated
			// call skips the removal.
			try {
				windowManager.removeView(contentView);
			} catch (Exception e) {
			} finally {
				contentView = null;
				windowManager = null;
			}
		}
	}

	/**
	 * 取消置顶信息
	 */
	public static void cancelFloatToast() {
		cancelFloatToast(false);
	}

}
